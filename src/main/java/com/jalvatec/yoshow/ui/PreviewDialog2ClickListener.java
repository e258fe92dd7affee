package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class PreviewDialog2ClickListener implements DialogInterface.OnClickListener {
  final VideoPreviewActivity activity;

  PreviewDialog2ClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Discards dialog 2 so showDialog(2) recreates it next time.
    activity.removeDialog(2);
  }
}
