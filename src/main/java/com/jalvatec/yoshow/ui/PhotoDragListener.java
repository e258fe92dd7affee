/*
 * Keeps activity.photos in step with the dynamic grid while an item is dragged, so the order later
 * read by extractPaths and extractTitles matches the grid. The start of a drag is only logged.
 */
package com.jalvatec.yoshow.ui;

import android.util.Log;

/**
 * Receives drag callbacks; a position change passes activity.photos and both positions to
 * DynamicGridUtils.reorder.
 */
class PhotoDragListener implements org.askerov.dynamicgrid.DynamicGridView.OnDragListener {
    final ChangePhotoActivity activity;

    PhotoDragListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStarted(int position) {
        Log.d("ChangePhotoActivity", "drag started at position " + position);
    }

    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
        org.askerov.dynamicgrid.DynamicGridUtils.reorder(activity.photos, oldPosition, newPosition);

        Log.d("ChangePhotoActivity", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
    }
}
