/*
 * Finishes ChangePhotoActivity once the clip change succeeds, returning the current photo paths
 * and titles as the all_path and all_titles extras with RESULT_OK. On an error the activity stays
 * open.
 */
package com.jalvatec.yoshow.ui;

import android.app.Activity;
import android.content.Intent;

import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.videoeditor.VideoClip;

import java.util.List;

class SaveCallback extends ApiCallback {
    final ChangePhotoActivity activity;

    SaveCallback(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaItemsChanged(String path, List<VideoClip> imageItems, Exception e) {
        if (e == null) {
            Intent intent = new Intent();
            intent.putExtra("all_path",
                    activity.extractPaths(activity.photos));
            intent.putExtra("all_titles",
                    activity.extractTitles(activity.photos));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
