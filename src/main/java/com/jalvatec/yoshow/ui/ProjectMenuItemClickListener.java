/*
 * Handles the popup menu shown for a long-pressed project: rename opens dialog 3 with the
 * project's path and list position, remove opens dialog 2 with the path only; other items do
 * nothing.
 */
package com.jalvatec.yoshow.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.photoslideshow.videoeditorphoto.R;

class ProjectMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  final ProjectsItemLongClickListener owner;
  /**
   * Index into activity.projects captured when the menu was built; it must still be valid when an
   * item is picked.
   */
  private final int position;

  ProjectMenuItemClickListener(ProjectsItemLongClickListener owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_rename_project: {
        Bundle bundle = new Bundle();
        bundle.putString("path", owner.activity.projects.get(position).getPath());
        bundle.putInt("position", position);
        owner.activity.showDialog(3, bundle);
        break;
      }
      case R.id.action_remove_project: {
        Bundle bundle = new Bundle();
        bundle.putString("path", owner.activity.projects.get(position).getPath());
        owner.activity.showDialog(2, bundle);
        break;
      }
      default:
        break;
    }
    // Returns true for every item, unknown ones included, so the menu treats each click as
    // handled.
    return true;
  }
}
