/*
 * When a dragged photo is dropped, leaves the grid edit mode that PhotoLongClickListener started
 * on a long press.
 */
package com.jalvatec.yoshow.ui;

class PhotoGridDropListener implements org.askerov.dynamicgrid.DynamicGridView.OnDropListener {
    final ChangePhotoActivity activity;

    PhotoGridDropListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionDrop() {
        activity.gridView.stopEditMode();
    }
}
