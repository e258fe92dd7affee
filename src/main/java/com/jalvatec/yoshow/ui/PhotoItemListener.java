/*
 * Applies per-photo actions from the adapter to the activity's photo list. A checkbox click
 * removes that photo, refreshes the adapter and updates the OK button text. A title edit stores
 * the new title on that photo's PhotoInfo.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.adapter.OnPhotoActionListener;
import com.jalvatec.yoshow.model.PhotoInfo;

class PhotoItemListener implements OnPhotoActionListener {
    final ChangePhotoActivity activity;

    PhotoItemListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckboxClick(int position) {
        activity.photos.remove(position);
        activity.adapter.setPhotos(activity.photos);
        activity.updateOkButtonText();
    }

    @Override
    public void onTitleChanged(int position, String title) {
        Logger.logDebug("onTitleUpdate idx = " + position + " title = " + title);

        PhotoInfo info = activity.photos.get(position);
        info.title = title;
        activity.photos.set(position, info);
    }
}
