/*
 * Dialog button listener that only dismisses the dialog it was clicked in; onClick does not use
 * the stored activity.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class ExportDismissListener implements DialogInterface.OnClickListener {
	final ExportProgressActivity activity;

	ExportDismissListener(ExportProgressActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
