/*
 * Cancel handler of the settings activity's dialog 1: it removes the dialog, so the next
 * showDialog(1) builds a fresh one instead of reusing it.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class SettingAspectRatioDialogCancelListener implements DialogInterface.OnCancelListener {
  final SettingActivity activity;

  SettingAspectRatioDialogCancelListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 1 the same way.
    activity.removeDialog(1);
  }
}
