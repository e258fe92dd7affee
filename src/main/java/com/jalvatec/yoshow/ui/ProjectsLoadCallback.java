/*
 * Receives project service results for the projects screen: a successful load stores the list and
 * sets a new adapter on the grid, and a rename refreshes the existing adapter.
 */
package com.jalvatec.yoshow.ui;

import java.util.List;

import com.jalvatec.yoshow.adapter.ProjectsAdapter;
import com.jalvatec.yoshow.service.ApiCallback;

class ProjectsLoadCallback extends ApiCallback {

	final ProjectsActivity activity;

	ProjectsLoadCallback(ProjectsActivity a) {
		activity = a;
	}
	
	@Override
	public void onProjectRenamed() {
		// Before the first successful load there is no adapter, so a rename only returns.
		if (activity.projectAdapter != null) {
			ProjectsActivity.logDebug("onProjectNameChanged");
			activity.projectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProjectsLoaded(List projects,
			Exception e) {
		ProjectsActivity.logDebug("onProjectsLoaded");
		// A null list or any exception leaves the previous projects and adapter in place.
		if (projects != null && e == null) {
			activity.projects = projects;
			activity.projectAdapter = new ProjectsAdapter(
					activity,
					activity.getLayoutInflater(),
					projects);
			activity.projectGrid.setAdapter(activity.projectAdapter);
		}
	}

}
