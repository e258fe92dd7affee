package com.jalvatec.yoshow.ui;

/**
 * Forwards the drop event to the grid view.
 */
class PhotoGridDropListener implements org.askerov.dynamicgrid.q {
    final ChangePhotoActivity activity;

    PhotoGridDropListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.gridView.a();
    }
}
