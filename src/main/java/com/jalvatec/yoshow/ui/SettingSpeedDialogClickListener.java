/*
 * Removes SettingActivity's dialog 0, the one SettingSpeedListener also closes, when its button is
 * clicked, without changing the speed.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingSpeedDialogClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  SettingSpeedDialogClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.removeDialog(0);
  }
}
