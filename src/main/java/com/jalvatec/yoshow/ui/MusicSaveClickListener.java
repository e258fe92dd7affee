/*
 * Save button handler for the music edit screen: stops and drops any preview player, then passes
 * the project path, track path and trimmed start and end times to ApiService.setMusic. The
 * activity is finished later by MusicSetCallback, once the service reports success.
 */
package com.jalvatec.yoshow.ui;

import android.util.Log;
import android.view.View;

import com.jalvatec.yoshow.service.ApiService;

class MusicSaveClickListener implements View.OnClickListener {

	final MusicEditActivity activity;

	MusicSaveClickListener(MusicEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.i("MusicEditActivity", "mMusicPath = " + activity.musicPath);
		if (activity.musicPlayer != null) {
			activity.musicPlayer.stop();
			activity.musicPlayer = null;
		}
		ApiService.setMusic(activity, activity.projectPath, activity.musicPath, activity.startTime,
				activity.endTime);
	}

}
