/*
 * Button listener that closes the project delete dialog by removing managed dialog id 2, without
 * deleting anything.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class ProjectDeleteDismissListener implements DialogInterface.OnClickListener {

	final ProjectsActivity activity;

	ProjectDeleteDismissListener(ProjectsActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.removeDialog(2);
	}

}
