/*
 * Dialog confirm handler that checks the photo count before saving. It dismisses the dialog, then
 * shows a hint toast when there are fewer photos than sessionLimit and a max-count toast when
 * there are more than maxPhotos. Otherwise it sends the project path, photo paths and titles to
 * ApiService.changeImages.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.service.ApiService;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ChangePhotoActivity activity;

    ConfirmClickListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.photos.size() < activity.sessionLimit) {
            Toast.makeText(activity, R.string.no_photo_hint, Toast.LENGTH_SHORT)
                    .show();
        } else if (activity.photos.size() > activity.maxPhotos) {
            Toast.makeText(
                    activity,
                    R.string.multi_image_select_max_count_tips,
                    Toast.LENGTH_SHORT).show();
        } else {
            ApiService.changeImages(activity, activity.path,
                    activity.extractPaths(activity.photos),
                    activity.extractTitles(activity.photos));
        }
    }
}
