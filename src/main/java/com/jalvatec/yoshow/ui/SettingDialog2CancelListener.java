package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingDialog2CancelListener implements DialogInterface.OnCancelListener {
  final SettingActivity activity;

  SettingDialog2CancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 2 so it is rebuilt.
    activity.removeDialog(2);
  }
}
