package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class PreviewDialog1ClickListener implements DialogInterface.OnClickListener {
  final VideoPreviewActivity activity;

  PreviewDialog1ClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Discards dialog 1 so the next showDialog(1) rebuilds it.
    activity.removeDialog(1);
  }
}
