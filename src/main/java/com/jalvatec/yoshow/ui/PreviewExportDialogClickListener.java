/*
 * Button handler of the preview activity's dialog 2; the button index is ignored, so every button
 * removes the dialog.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class PreviewExportDialogClickListener implements DialogInterface.OnClickListener {
  final VideoPreviewActivity activity;

  PreviewExportDialogClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Discards dialog 2 so showDialog(2) recreates it next time.
    activity.removeDialog(2);
  }
}
