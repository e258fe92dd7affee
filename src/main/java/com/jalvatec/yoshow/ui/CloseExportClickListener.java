/*
 * Makes a button on the export progress screen act like the Back key by calling the activity's
 * onBackPressed.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;

class CloseExportClickListener implements View.OnClickListener {
  
  final ExportProgressActivity activity;

  CloseExportClickListener(ExportProgressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
      activity.onBackPressed();
  }
}
