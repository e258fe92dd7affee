/*
 * Confirm button for deleting a project: removes managed dialog id 2, so a later showing is built
 * fresh, then asks the activity to delete the project at the stored path.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class ProjectDeleteConfirmListener implements DialogInterface.OnClickListener {

	final ProjectsActivity activity;
	private final String projectPath;

	ProjectDeleteConfirmListener(ProjectsActivity a, String path) {
		activity = a;
		projectPath = path;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.removeDialog(2); // 删除对话框
		activity.deleteProject(projectPath); 
	}
}
