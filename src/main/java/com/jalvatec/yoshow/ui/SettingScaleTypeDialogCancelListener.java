/*
 * Cancel handler of the settings activity's dialog 2, matching SettingScaleTypeDialogClickListener
 * and the removal SettingScaleTypeListener does after saving a choice.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingScaleTypeDialogCancelListener implements DialogInterface.OnCancelListener {
  final SettingActivity activity;

  SettingScaleTypeDialogCancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 2 so it is rebuilt.
    activity.removeDialog(2);
  }
}
