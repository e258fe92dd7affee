/*
 * Applies a project rename: reads the text typed into the dialog's text_1 field, sets it as the
 * name of the project at the stored list position, passes it with the path to changeProject, then
 * removes managed dialog 3.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.photoslideshow.videoeditorphoto.R;

class ProjectRenameConfirmListener implements DialogInterface.OnClickListener {

	final ProjectsActivity activity;
	private final int position;
	private final String projectPath;

	ProjectRenameConfirmListener(ProjectsActivity a, int position,
			String path) {
		activity = a;
		this.position = position;
		projectPath = path;
	}

	public void onClick(DialogInterface dialog, int id) {
		AlertDialog ad = (AlertDialog) dialog;
		// The dialog must hold a view with id text_1, as the one from
		// DialogUtils.createEditTextDialog does; the text is used exactly as typed, even when
		// empty.
		TextView et = (TextView)ad.findViewById(R.id.text_1);
        String text = et.getText().toString();
        activity.projects.get(position).setName(text);
        activity.changeProject(text, projectPath);
        activity.removeDialog(3); // 重命名对话框
	}
}
