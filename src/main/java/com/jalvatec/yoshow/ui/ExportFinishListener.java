/*
 * View click listener that closes the export progress activity it was built with by calling finish
 * on it.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;

 class ExportFinishListener implements View.OnClickListener {

	final ExportProgressActivity activity;

    ExportFinishListener(ExportProgressActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        activity.finish();
    }
}
