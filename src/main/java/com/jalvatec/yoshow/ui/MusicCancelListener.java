/*
 * Dialog button listener that dismisses the dialog and then finishes the music edit activity,
 * without calling ApiService.setMusic.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class MusicCancelListener implements DialogInterface.OnClickListener {

	final MusicEditActivity activity;

	MusicCancelListener(MusicEditActivity m) {
		activity = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		activity.finish();
	}
}
