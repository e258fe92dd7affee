package com.jalvatec.yoshow.ui;

import android.util.Log;

import com.jalvatec.yoshow.widget.RangeChangeListener;
import com.jalvatec.yoshow.widget.RangeSeekBar;

/**
 * Turns the range bar's percentages into times in musicDuration's unit. For example, 25 of 200000
 * gives startTime 50000, and the float result is truncated to int.
 */
class MusicRangeListener implements RangeChangeListener<Integer> {
	final MusicEditActivity activity;

	MusicRangeListener(MusicEditActivity activity) {
		this.activity = activity;
	}

	public void onRangeChanged(RangeSeekBar rangeSeekBar, Integer minValue,
			Integer maxValue) {
		Log.i("MusicEditActivity", "User selected new range values: MIN="
				+ minValue + ", MAX=" + maxValue);
		int tmp = minValue;
		// Only an end that actually moved is recomputed and pushed to the player, and only when a
		// player exists.
		if (tmp != activity.startPercent) {
			Log.i("MusicEditActivity", "Start point is changed to " + minValue);
			activity.startPercent = tmp;
			activity.startTime = (int) (((float) activity.startPercent) * activity.musicDuration / 100);
			if (activity.player != null) {
				activity.player.setStartTime(activity.startTime);
			}
		}
		tmp = maxValue;
		if (tmp != activity.endPercent) {
			Log.i("MusicEditActivity", "End point is changed to " + maxValue);
			activity.endPercent = tmp;
			activity.endTime = (int) (((float) activity.endPercent) * activity.musicDuration / 100);
			if (activity.player != null) {
				activity.player.setEndTime(activity.endTime);
			}
		}
	}
}
