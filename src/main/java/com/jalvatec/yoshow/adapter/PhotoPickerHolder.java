/*
 * Caches a photo row's views plus its attached title watcher, so the adapter can detach that
 * watcher before rebinding.
 */
package com.jalvatec.yoshow.adapter;

import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class PhotoPickerHolder {
	final PhotoPickerAdapter adapter;
	TextWatcher watcher;
	
	TextView title;
	ImageView image;
	Button checkbox;
	
	PhotoPickerHolder(PhotoPickerAdapter adapter) {
		this.adapter = adapter;
	}
}
