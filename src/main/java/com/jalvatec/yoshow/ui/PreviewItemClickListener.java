package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatec.yoshow.service.ApiService;

/**
 * Click listener for theme items in the VideoPreviewActivity list.
 */
class PreviewItemClickListener implements AdapterView.OnItemClickListener {
  final VideoPreviewActivity activity;

  PreviewItemClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // photoCount picks which field the tap sets: 0 sets musicStart, 1 sets musicEnd; other values
    // save nothing but still move the highlight.
    switch (activity.photoCount) {
      case 0:
        activity.musicStart = position;
        // Both cases pass musicEnd before musicStart.
        ApiService.setMovieTheme(activity, activity.projectPath, activity.musicEnd,
            activity.musicStart);
        break;
      case 1:
        activity.musicEnd = position;
        ApiService.setMovieTheme(activity, activity.projectPath, activity.musicEnd,
            activity.musicStart);
        break;
    }
    activity.childAdapter.setActiveId(position);
  }
}
