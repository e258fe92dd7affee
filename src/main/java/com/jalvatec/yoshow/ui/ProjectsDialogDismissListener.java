/*
 * Removes ProjectsActivity's dialog 1 when one of its buttons is clicked, the same dialog
 * ProjectsDialogCancelListener removes on a back press.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class ProjectsDialogDismissListener implements DialogInterface.OnClickListener {
  final ProjectsActivity activity;

  ProjectsDialogDismissListener(ProjectsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.removeDialog(1);
  }
}
