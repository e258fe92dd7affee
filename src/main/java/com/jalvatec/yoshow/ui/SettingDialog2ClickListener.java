package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingDialog2ClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  SettingDialog2ClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The button discards dialog 2 so it is rebuilt next time.
    activity.removeDialog(2);
  }
}
