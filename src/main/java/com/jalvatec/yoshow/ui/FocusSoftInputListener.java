/*
 * Raises the soft keyboard for a dialog's text field: when the field gains focus, the dialog
 * window's soft input mode is set to visible, and losing focus changes nothing.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class FocusSoftInputListener implements View.OnFocusChangeListener {
   private final AlertDialog dialog;

   FocusSoftInputListener(AlertDialog d) {
		dialog = d;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	    if (hasFocus) {
	        dialog.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 获得焦点时弹出软键盘
	    }
	}

}
