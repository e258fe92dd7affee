/*
 * Cancel listener for the rename dialog: removes managed dialog id 3, so the next rename builds it
 * again.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class ProjectRenameCancelListener implements DialogInterface.OnCancelListener {

	final ProjectsActivity activity;

	ProjectRenameCancelListener(ProjectsActivity p) {
		activity = p;
	}

	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(3);
	}
}
