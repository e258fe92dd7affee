/*
 * Confirm handler of the projects activity's dialog 1: it reads the typed project name, removes
 * the dialog, then creates the project under that name.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.photoslideshow.videoeditorphoto.R;

class ProjectCreateConfirmListener implements DialogInterface.OnClickListener {
  final ProjectsActivity activity;

  ProjectCreateConfirmListener(ProjectsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Needs a dialog whose layout contains text_1; findViewById returns null otherwise.
    AlertDialog mDialog = (AlertDialog) dialog;
    TextView projectNameField = (TextView) mDialog.findViewById(R.id.text_1);
    String newProjectName = projectNameField.getText().toString();
    // The name is captured before removeDialog discards the dialog and its field.
    activity.removeDialog(1);
    activity.createProject(newProjectName);
  }
}
