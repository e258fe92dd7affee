/*
 * Dialog button listener that ends the multi-image select activity by calling finish on it,
 * without dismissing the dialog first.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class MultiImageFinishListener implements DialogInterface.OnClickListener {
    final MultiImageSelectActivity activity;

	MultiImageFinishListener(MultiImageSelectActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
