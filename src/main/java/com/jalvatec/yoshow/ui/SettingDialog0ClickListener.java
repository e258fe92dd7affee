package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingDialog0ClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  SettingDialog0ClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The button discards dialog 0 rather than only hiding it.
    activity.removeDialog(0);
  }
}
