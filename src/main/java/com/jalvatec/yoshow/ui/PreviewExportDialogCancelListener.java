/*
 * Removes VideoPreviewActivity's dialog 2 when it is cancelled, so the activity builds it anew the
 * next time it is shown.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class PreviewExportDialogCancelListener implements DialogInterface.OnCancelListener {
  final VideoPreviewActivity activity;

  PreviewExportDialogCancelListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.removeDialog(2);
  }
}
