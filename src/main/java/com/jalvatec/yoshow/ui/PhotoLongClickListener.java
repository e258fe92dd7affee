/*
 * A long press on a grid item starts reordering. It gives a 100 ms vibration when a vibrator
 * exists, then turns on edit mode in the grid at that position and in the adapter, and returns
 * true to consume the press.
 */
package com.jalvatec.yoshow.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class PhotoLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChangePhotoActivity activity;

    PhotoLongClickListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Log.i("ChangePhotoActivity", "onItemLongClick: " + position);

        if (activity.vibrator != null) {
            activity.vibrator.vibrate(100);
        }
        activity.gridView.startEditMode(position);
        activity.adapter.enterEditMode();
        return true;
    }
}
