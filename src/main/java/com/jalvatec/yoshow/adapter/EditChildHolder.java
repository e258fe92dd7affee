/*
 * Caches one grid cell's label, image and frame views so the adapter looks them up only once.
 */
package com.jalvatec.yoshow.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EditChildHolder {
	final EditChildAdapter adapter;
	TextView text;
	ImageView imageFile;
	ImageView roundCorner;

	EditChildHolder(EditChildAdapter adapter) {
		this.adapter = adapter;
	}
}
