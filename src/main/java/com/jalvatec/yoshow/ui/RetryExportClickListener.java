package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

import com.jalvatec.yoshow.service.ApiService;

class RetryExportClickListener implements DialogInterface.OnClickListener {
 
  final ExportProgressActivity activity;

  RetryExportClickListener(ExportProgressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Only asks the service to cancel this project's export. Nothing is restarted here.
    ApiService.cancelExport(activity, activity.projectPath, activity.exportFileName);
  }

}
