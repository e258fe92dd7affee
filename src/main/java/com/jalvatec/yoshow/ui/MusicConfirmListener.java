/*
 * Dialog button listener that keeps the music choice: it dismisses the dialog, stops and drops any
 * preview player, then passes the project path, track path and start and end times to
 * ApiService.setMusic.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

import com.jalvatec.yoshow.service.ApiService;

class MusicConfirmListener implements DialogInterface.OnClickListener {
	final MusicEditActivity activity;

	MusicConfirmListener(MusicEditActivity m) {
		activity = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		if (activity.musicPlayer != null) {
			activity.musicPlayer.stop();
			activity.musicPlayer = null;
		}
		ApiService.setMusic(activity, activity.projectPath, activity.musicPath,
				activity.startTime, activity.endTime);
	}
}
