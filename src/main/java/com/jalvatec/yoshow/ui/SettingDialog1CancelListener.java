package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingDialog1CancelListener implements DialogInterface.OnCancelListener {
  final SettingActivity activity;

  SettingDialog1CancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 1 the same way.
    activity.removeDialog(1);
  }
}
