/*
 * Applies a chosen speed in the preview screen by storing it in the activity's playSpeed and
 * saving it to the project through ApiService.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.service.ApiService;

class PreviewSpeedListener implements SpeedSelectListener {
  final VideoPreviewActivity activity;

  PreviewSpeedListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSpeedSelected(int speed) {
    activity.playSpeed = speed;
    // Reads playSpeed back after setting it, so the saved value and the field agree.
    ApiService.setThemeSpeed(activity, activity.projectPath, activity.playSpeed);
  }
}
