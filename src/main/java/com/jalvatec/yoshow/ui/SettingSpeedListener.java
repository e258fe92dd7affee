package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.service.ApiService;

class SettingSpeedListener implements SpeedSelectListener {
  final SettingActivity activity;

  SettingSpeedListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSpeedSelected(int sspeed) {
    // Updates field, label and list, then saves the speed, then removes dialog 0.
    activity.playSpeed = sspeed;
    activity.updateSpeedText(sspeed);
    activity.settingAdapter.notifyDataSetChanged();
    ApiService.setThemeSpeed(activity, activity.projectPath, sspeed);
    activity.removeDialog(0);
  }
}
