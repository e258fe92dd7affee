/*
 * Dialog button handler that hands the activity's project path and export file name to
 * ApiService.cancelExport.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

import com.jalvatec.yoshow.service.ApiService;

class CancelExportClickListener implements DialogInterface.OnClickListener {
 
  /**
   * Both arguments are read from these fields at click time, not when the listener is built.
   */
  final ExportProgressActivity activity;

  CancelExportClickListener(ExportProgressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Asks the service to cancel this project's export.
    ApiService.cancelExport(activity, activity.projectPath, activity.exportFileName);
  }

}
