/*
 * Caches one music row's title, duration, selection and cover views for reuse by the adapter.
 */
package com.jalvatec.yoshow.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MusicHolder{	
	final MusicAdapter adapter;

	TextView title;
	TextView duration;
	ImageView selectIcon;
	ImageView coverIcon;

	MusicHolder(MusicAdapter adapter) {
		this.adapter = adapter;
	}
}
