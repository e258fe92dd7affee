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
    // childGridMode picks which field the tap sets: 0 sets effectId, 1 sets themeId; other values
    // save nothing but still move the highlight.
    switch (activity.childGridMode) {
      case 0:
        activity.effectId = position;
        // Both cases pass themeId before effectId.
        ApiService.setMovieTheme(activity, activity.projectPath, activity.themeId,
            activity.effectId);
        break;
      case 1:
        activity.themeId = position;
        ApiService.setMovieTheme(activity, activity.projectPath, activity.themeId,
            activity.effectId);
        break;
    }
    activity.childAdapter.setActiveId(position);
  }
}
