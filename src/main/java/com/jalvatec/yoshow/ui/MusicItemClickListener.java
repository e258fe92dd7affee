/*
 * Switches the music edit activity to the tapped track: marks it in the adapter, stores its index,
 * path and duration, resets the trim range to the whole track, restarts a running player on it and
 * resets the range bar.
 */
package com.jalvatec.yoshow.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class MusicItemClickListener implements AdapterView.OnItemClickListener {

	final MusicEditActivity activity;

	MusicItemClickListener(MusicEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.musicAdapter.setSelected(position);
		activity.musicAdapter.notifyDataSetChanged();
		activity.selectedIndex = position;
		String trackPath = activity.musicAdapter.getPath(activity.selectedIndex);
		activity.duration = activity.musicAdapter.getDuration(activity.selectedIndex); // 时长
		// A null path from the adapter keeps the previous musicPath, while duration has already
		// been taken from the new position.
		if (trackPath != null) {
			activity.musicPath = trackPath; // 设置播放的音乐路径
		}
		Log.i("MusicEditActivity", "mMusicPath = " + activity.musicPath);
		// The new track plays whole: a running player is restarted on it from 0 to its duration.
		activity.startTime = activity.minValue = 0;
		activity.endTime = activity.duration;
		// minValue and maxValue are percentages of duration from 0 to 100, as MusicRangeListener
		// converts them, so 0 and 100 select the whole track.
		activity.maxValue = 100;
		if (activity.musicPlayer != null) {
			activity.musicPlayer.stop();
			activity.musicPlayer.play(activity.musicPath,
					activity.startTime, activity.endTime);
		}
		activity.rangeBar.setDuration(activity.duration);
		activity.rangeBar.setSelectedMinValue(0);
		activity.rangeBar.setSelectedMaxValue(100);
	}

}
