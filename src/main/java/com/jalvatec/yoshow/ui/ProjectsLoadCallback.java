package com.jalvatec.yoshow.ui;

import java.util.List;

import com.jalvatec.yoshow.adapter.ProjectsAdapter;
import com.jalvatec.yoshow.service.ApiCallback;

class ProjectsLoadCallback extends ApiCallback {

	final ProjectsActivity activity;

	ProjectsLoadCallback(ProjectsActivity a) {
		activity = a;
	}
	
	/**
	 * Refreshes only once an adapter exists, that is after the first successful load.
	 */
	@Override
	public void onProjectNameChanged() {
		if (activity.projectsAdapter != null) {
			ProjectsActivity.log("onProjectNameChanged");
			activity.projectsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProjectsLoaded(List projects,
			Exception e) {
		ProjectsActivity.log("onProjectsLoaded");
		// A null list or an error keeps the current list. A success replaces it with a new
		// adapter.
		if (projects != null && e == null) {
			activity.projects = projects;
			activity.projectsAdapter = new ProjectsAdapter(
					activity,
					activity.getLayoutInflater(),
					projects);
			activity.projectListView.setAdapter(activity.projectsAdapter);
		}
	}

}
