/*
 * Cancel handler of the settings activity's dialog 0; it removes the dialog so the next
 * showDialog(0) rebuilds it from scratch.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingSpeedDialogCancelListener implements DialogInterface.OnCancelListener {
  final SettingActivity activity;

  SettingSpeedDialogCancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 0 like the button.
    activity.removeDialog(0);
  }
}
