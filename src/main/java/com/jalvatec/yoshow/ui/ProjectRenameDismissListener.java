package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

/**
 * Removes dialog 3 so the next rename request builds it again.
 */
class ProjectRenameDismissListener implements DialogInterface.OnClickListener {

	final ProjectsActivity activity;

	ProjectRenameDismissListener(ProjectsActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.removeDialog(3);
	}
}
