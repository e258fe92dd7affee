/*
 * Cancel listener for the project delete dialog: removes managed dialog id 2, so its next showing
 * is built again.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class ProjectDeleteCancelListener implements DialogInterface.OnCancelListener {

	final ProjectsActivity activity;

	ProjectDeleteCancelListener(ProjectsActivity a) {
		activity = a;
	}

	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(2);
	}
}
