/*
 * Relays export events from the service to ExportProgressActivity. Each callback acts only when
 * the event's path and file name match the activity's current export, and ignores all other
 * events. Matching events update the activity's progress, cancel and completion fields. On
 * completion the log writer is closed, and a reported error turns the action button into an
 * error-report button backed by SendErrorLogClickListener.
 */
package com.jalvatec.yoshow.ui;

import android.widget.Toast;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.service.ApiCallback;

import java.io.IOException;

class ExportProgressListener extends ApiCallback {

  final ExportProgressActivity activity;

  ExportProgressListener(ExportProgressActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onExportCanceled(final String path, final String filename) {
      ExportProgressActivity.logDebug("onVideoEditorExportCanceled");
      if (path.equals(activity.projectPath) && filename.equals(activity.exportFileName)) {
          activity.exportCanceled = true;
          activity.finish();
      }
  }

  @Override
  public void onExportProgress(final String path, final String filename, final int percent) {
    ExportProgressActivity.logDebug("onVideoEditorExportProgress");
    if (path.equals(activity.projectPath) && filename.equals(activity.exportFileName)) {
        // An out-of-range percentage still reaches onExportProgress but does not change the stored
        // progress; for example, 150 keeps the previous value.
        if (percent <= 100 && percent >= 0)
            activity.progress = percent;
        activity.onExportProgress(percent);
    }
  }

  @Override
  public void onExportComplete(final String path, final String filename, final Exception error, boolean isCancelled) {
      ExportProgressActivity.logDebug("onVideoEditorExportComplete: cancelled = " + isCancelled);
      if (path.equals(activity.projectPath) && filename.equals(activity.exportFileName)) {
          activity.exportComplete = true;
          if (activity.logWriter != null) {
                  if (error != null)
                      activity.writeLog("Export error = " + error.getMessage());
              try {
                  activity.logWriter.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          // A completion flagged as cancelled only writes to and closes the log and sets
          // exportComplete; it shows no toast and does not change progress.
          if (isCancelled == false) {
              // If the user had already canceled, an error is not reported. Control then goes to
              // the else branch, which deletes the log and reports completion.
              if (error != null && !activity.exportCanceled) {
                  Toast.makeText(activity, R.string.editor_export_error, Toast.LENGTH_LONG).show();

                  if (activity.actionButton != null) {
                      activity.actionButton.setText("Complaint and report export error");
                      activity.actionButton.setOnClickListener(new SendErrorLogClickListener(this));
                  }
              } else {
            	  // On success the log is deleted, so the report button only ever has a log to
            	  // send after a failed export.
            	  if (activity.logWriter != null)
            		  activity.logWriter.delete();
                  activity.progress = 100;
                  ExportProgressActivity.logDebug("export complete");
                  activity.onExportComplete();
              }
          }
      }
  }

}
