/*
 * Receives the service's music result for the music edit activity: on success it sets RESULT_OK
 * with an empty Intent and finishes, while a non-null exception leaves the activity open with no
 * result set.
 */
package com.jalvatec.yoshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.videoeditor.MusicTrack;

class MusicSetCallback extends ApiCallback {

	final MusicEditActivity activity;
	MusicSetCallback(MusicEditActivity m) {
		activity = m;
	}
	
	@Override
	public void onMusicChanged(String projectPath, MusicTrack music,
			Exception e) {
		if (e == null) {
			Log.i("MusicEditActivity", "onVideoEditorMusicSet");
			Intent data = new Intent();
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

}
