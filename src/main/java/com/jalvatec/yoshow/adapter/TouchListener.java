/*
 * Switches title editing by touch: touching the title EditText makes it focusable, and touching
 * elsewhere in a row makes that row's title unfocusable.
 */
package com.jalvatec.yoshow.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class TouchListener implements View.OnTouchListener {
	final PhotoPickerAdapter adapter;
	
	TouchListener(PhotoPickerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(view instanceof EditText) {
			EditText editText = (EditText) view;
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
		} else {
			// Any view reaching this branch must carry a PhotoPickerHolder tag, as the grid rows
			// do, or the cast fails.
			PhotoPickerHolder holder = (PhotoPickerHolder) view.getTag();
			holder.title.setFocusable(false);
			holder.title.setFocusableInTouchMode(false);
		}
		
		// Returns false so the touch is not consumed and the view's normal handling still runs.
		return false;
	}

}
