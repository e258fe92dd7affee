/*
 * Button handler for the preview activity's dialog 1; the button index is ignored, so every button
 * removes the dialog.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class PreviewSpeedDialogClickListener implements DialogInterface.OnClickListener {
  final VideoPreviewActivity activity;

  PreviewSpeedDialogClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Discards dialog 1 so the next showDialog(1) rebuilds it.
    activity.removeDialog(1);
  }
}
