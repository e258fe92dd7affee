/*
 * Button handler of the settings activity's dialog 1; the button index is ignored, so every button
 * removes the dialog.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingAspectRatioDialogClickListener implements DialogInterface.OnClickListener {
  final SettingActivity activity;

  SettingAspectRatioDialogClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Discards dialog 1 so the next showDialog(1) recreates it.
    activity.removeDialog(1);
  }
}
