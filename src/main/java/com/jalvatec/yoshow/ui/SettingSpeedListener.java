/*
 * Applies a chosen speed on the settings screen: stores it, refreshes the speed text and the list,
 * saves it through ApiService and closes dialog 0.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.service.ApiService;

class SettingSpeedListener implements SpeedSelectListener {
  final SettingActivity activity;

  SettingSpeedListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSpeedSelected(int speed) {
    activity.playSpeed = speed;
    // The text is updated before notifyDataSetChanged so the redrawn row shows it.
    activity.updateSpeedText(speed);
    activity.settingAdapter.notifyDataSetChanged();
    ApiService.setThemeSpeed(activity, activity.projectPath, speed);
    activity.removeDialog(0);
  }
}
