package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class PreviewDialog2CancelListener implements DialogInterface.OnCancelListener {
  final VideoPreviewActivity activity;

  PreviewDialog2CancelListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 2 just as the button does.
    activity.removeDialog(2);
  }
}
