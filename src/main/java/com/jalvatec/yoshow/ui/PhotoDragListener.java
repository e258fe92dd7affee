package com.jalvatec.yoshow.ui;

import android.util.Log;

/**
 * Receives drag callbacks; a position change passes activity.photos and both positions to d.a.
 */
class PhotoDragListener implements org.askerov.dynamicgrid.p {
    final ChangePhotoActivity activity;

    PhotoDragListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        Log.d("ChangePhotoActivity", "drag started at position " + position);
    }

    @Override
    public void a(int oldPosition, int newPosition) {
        org.askerov.dynamicgrid.d.a(activity.photos, oldPosition, newPosition);

        Log.d("ChangePhotoActivity", String.format("drag item position changed from %d to %d", oldPosition, newPosition));
    }
}
