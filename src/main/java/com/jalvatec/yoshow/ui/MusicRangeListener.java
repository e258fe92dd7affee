/*
 * Turns range bar moves into track times: each thumb value is a percentage of the track duration,
 * and only a thumb whose percentage differs from the stored one updates the activity's time and a
 * running player.
 */
package com.jalvatec.yoshow.ui;

import android.util.Log;

import com.jalvatec.yoshow.widget.RangeChangeListener;
import com.jalvatec.yoshow.widget.RangeSeekBar;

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
		// Comparing with the stored percentage means that moving one thumb leaves the other
		// thumb's time and the player's bound untouched.
		if (tmp != activity.minValue) {
			Log.i("MusicEditActivity", "Start point is changed to " + minValue);
			activity.minValue = tmp;
			// The product is taken in float, not int, e.g. 25 of a 200000 duration gives 5000000 /
			// 100 = 50000, cut back to int.
			activity.startTime = (int) (((float) activity.minValue) * activity.duration / 100);
			if (activity.musicPlayer != null) {
				activity.musicPlayer.setStartTime(activity.startTime);
			}
		}
		tmp = maxValue;
		if (tmp != activity.maxValue) {
			Log.i("MusicEditActivity", "End point is changed to " + maxValue);
			activity.maxValue = tmp;
			activity.endTime = (int) (((float) activity.maxValue) * activity.duration / 100);
			if (activity.musicPlayer != null) {
				activity.musicPlayer.setEndTime(activity.endTime);
			}
		}
	}
}
