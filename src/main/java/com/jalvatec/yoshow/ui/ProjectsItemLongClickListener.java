/*
 * On a long press, shows dialog 1 for the trailing item after the last project, or a popup menu
 * from project_menu for a real project, whose choices ProjectMenuItemClickListener handles.
 */
package com.jalvatec.yoshow.ui;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.photoslideshow.videoeditorphoto.R;

/**
 * Long click listener for project items in the ProjectsActivity list.
 */
class ProjectsItemLongClickListener implements AdapterView.OnItemLongClickListener {
  /**
   * Read by ProjectMenuItemClickListener through its owner field.
   */
  final ProjectsActivity activity;

  ProjectsItemLongClickListener(ProjectsActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> arg0, final View view, final int position,
      long arg3) {
    if (position == activity.projects.size()) {
      activity.showDialog(1);
    } else {
      PopupMenu mPopupMenu = new PopupMenu(activity, view);
      MenuInflater mMenuInflater = mPopupMenu.getMenuInflater();
      mMenuInflater.inflate(R.menu.project_menu, mPopupMenu.getMenu());
      // The pressed position is handed over so the menu acts on that project.
      mPopupMenu.setOnMenuItemClickListener(new ProjectMenuItemClickListener(this, position));
      mPopupMenu.show();
    }
    // Returning true consumes the long press, so no normal item click follows it.
    return true;
  }
}
