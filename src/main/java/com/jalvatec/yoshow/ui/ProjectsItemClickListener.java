/*
 * Opens the tapped project, or creates a new untitled project when the tap lands on the extra item
 * after the last project.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.photoslideshow.videoeditorphoto.R;

/**
 * Click listener for project items in the ProjectsActivity list.
 */
class ProjectsItemClickListener implements AdapterView.OnItemClickListener {
  final ProjectsActivity activity;

  ProjectsItemClickListener(ProjectsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, final View view, final int position,
      long id) {
    // The list holds one more item than projects, and position projects.size() is that trailing
    // item. Example: with 3 projects, positions 0 to 2 open a project and position 3 creates one.
    if (position == activity.projects.size()) {
      activity.createProject(activity.getString(R.string.untitled_project));
      return;
    }
    activity.openProject(activity.projects.get(position).getPath());
  }
}
