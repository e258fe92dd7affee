/*
 * Applies a chosen aspect ratio: stores it on SettingActivity, refreshes its value text, redraws
 * the settings list and saves the option to the project through ApiService.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.service.ApiService;

class SettingAspectRatioListener implements SettingOptionCallback {
  final SettingActivity activity;

  SettingAspectRatioListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAspectRatioSelected(int option) {
    activity.aspectRatio = option;
    activity.updateAspectRatioText(option);
    // Comes after updateAspectRatioText so the redrawn row shows the new text.
    activity.settingAdapter.notifyDataSetChanged();
    ApiService.setAspectRatio(activity, activity.projectPath, option);
  }
}
