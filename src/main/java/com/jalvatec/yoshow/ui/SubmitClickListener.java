/*
 * Submit button handler with the same checks as ConfirmClickListener, minus the dialog dismissal.
 * Too few photos (below sessionLimit) or too many (above maxPhotos) shows a toast. Otherwise the
 * project path, photo paths and titles go to ApiService.changeImages.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.Toast;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.service.ApiService;

class SubmitClickListener implements View.OnClickListener {
    final ChangePhotoActivity activity;

    SubmitClickListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photos.size() < activity.sessionLimit) {
            Toast.makeText(activity, R.string.no_photo_hint, Toast.LENGTH_SHORT).show();
        } else if (activity.photos.size() > activity.maxPhotos) {
            Toast.makeText(activity, R.string.multi_image_select_max_count_tips, Toast.LENGTH_SHORT).show();
        } else {
            ApiService.changeImages(activity, activity.path, activity.extractPaths(activity.photos),
                    activity.extractTitles(activity.photos));
        }
    }
}
