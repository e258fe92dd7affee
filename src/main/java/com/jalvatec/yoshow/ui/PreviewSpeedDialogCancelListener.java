package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

/**
 * Removes the dialog when it is cancelled with the back button.
 */
class PreviewSpeedDialogCancelListener implements DialogInterface.OnCancelListener {
  final VideoPreviewActivity activity;

  PreviewSpeedDialogCancelListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Same removal as the button listener, so both ways out leave dialog 1 discarded.
    activity.removeDialog(1);
  }
}
