package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.service.ApiService;

class SettingOption2Listener implements IndexListener {
  final SettingActivity activity;

  SettingOption2Listener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onIndexSelected(int sindex) {
    // Same order as the speed listener: update field, label and list, save, then discard dialog 2.
    activity.scaleType = sindex;
    activity.updateScaleTypeText(sindex);
    activity.settingAdapter.notifyDataSetChanged();
    ApiService.setScaleType(activity, activity.projectPath, sindex);
    activity.removeDialog(2);
  }
}
