/*
 * Removes SettingActivity's dialog 2, the one SettingScaleTypeListener also closes, when its
 * button is clicked, saving nothing.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingScaleTypeDialogClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  SettingScaleTypeDialogClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.removeDialog(2);
  }
}
