package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

/**
 * A dialog can be cancelled by pressing the Android hardware back button. This listener handles
 * this event.
 */
class ProjectsDialogCancelListener implements DialogInterface.OnCancelListener {
  final ProjectsActivity activity;

  ProjectsDialogCancelListener(ProjectsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Back-button cancel discards dialog 1 just as the button does, so it is recreated next time.
    activity.removeDialog(1);
  }
}
