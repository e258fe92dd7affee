/*
 * Forwards a click to the adapter's listener with the row position captured at construction, and
 * does nothing while no listener is set.
 */
package com.jalvatec.yoshow.adapter;

import android.view.View;

class ClickListener implements View.OnClickListener {
	final PhotoPickerAdapter adapter;
	private final int position;

	ClickListener(PhotoPickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		if(adapter.listener != null) {
			adapter.listener.onCheckboxClick(position);
		}
	}
}
