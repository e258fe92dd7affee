package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.util.Log;

import com.jalvatec.yoshow.util.FileNameBuilder;

/**
 * Takes the chosen export height and bitrate and starts the export screen with them.
 */
class ExportSettingsListener implements ExportOptionsCallback {
  final VideoPreviewActivity activity;

  ExportSettingsListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onExportOptionsChosen(int height, int bitrate) {
    // Create a new filename for the exported video.
    activity.exportFileName = FileNameBuilder.createFileName(activity.projectInfo.getName(), 1);
    // The name is kept in activity.exportFileName and also passed to the export activity under
    // "exportFileName".
    Log.i("VideoPreviewActivity", "Exportfilename: " + activity.exportFileName);

    // Dismiss the dialog and launch a new activity to export the project.
    activity.removeDialog(2);
    Intent intent = new Intent(activity, ExportProgressActivity.class);
    intent.putExtra("projectPath", activity.projectPath);
    intent.putExtra("exportFileName", activity.exportFileName);
    // Height and bitrate are passed on unchanged.
    intent.putExtra("movieHeight", height);
    intent.putExtra("movieBitrate", bitrate);
    activity.startActivity(intent);
  }
}
