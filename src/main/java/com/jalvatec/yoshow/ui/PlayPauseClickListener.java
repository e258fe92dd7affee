package com.jalvatec.yoshow.ui;

import android.view.View;

/**
 * Click handler for play/pause button.
 */
class PlayPauseClickListener implements View.OnClickListener {

  final VideoPreviewActivity activity;

  PlayPauseClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // State 0 pauses and moves to 2; state 2 resumes and returns to 0; state 1 restarts and returns
    // to 0; other values do nothing.
    switch (activity.previewState) {
      case 0:
        activity.showPlayButton();
        activity.pausePreview();
        activity.previewState = 2;
        break;
      case 1:
        activity.restartPreview();
        activity.hidePlayButton();
        activity.previewState = 0;
        break;
      case 2:
        activity.hidePlayButton();
        activity.resumePreview();
        activity.previewState = 0;
        break;
    }
  }
}
