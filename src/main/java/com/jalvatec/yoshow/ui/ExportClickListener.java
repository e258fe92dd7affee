/*
 * Stops any running preview and opens VideoPreviewActivity's dialog 2, the one
 * PreviewExportDialogCancelListener removes on cancel.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;

class ExportClickListener implements View.OnClickListener {
  final VideoPreviewActivity activity;

  ExportClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.previewController != null) {
      activity.previewController.stopPlayback();
    }
    activity.showDialog(2, null);
  }
}
