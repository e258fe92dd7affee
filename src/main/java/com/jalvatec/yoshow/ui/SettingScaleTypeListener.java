/*
 * Applies a chosen scale type index: stores it, refreshes its value text and the settings list,
 * saves it through ApiService and then closes dialog 2.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.service.ApiService;

class SettingScaleTypeListener implements IndexListener {
  final SettingActivity activity;

  SettingScaleTypeListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onIndexSelected(int scaleType) {
    activity.scaleType = scaleType;
    activity.updateScaleTypeText(scaleType);
    activity.settingAdapter.notifyDataSetChanged();
    ApiService.setScaleType(activity, activity.projectPath, scaleType);
    // Removed last, after the new value is stored and saved.
    activity.removeDialog(2);
  }
}
