/*
 * Handles a tap in the picker's folder list: when the tapped item is an ImageInfo, the grid is
 * refilled from it, and its position is stored as folderIndex and marked in the folder adapter.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatec.yoshow.photoselect.ImageInfo;

class MultiImageItemClickListener implements AdapterView.OnItemClickListener {
    final MultiImageSelectActivity activity;

	MultiImageItemClickListener(MultiImageSelectActivity activity) {
        this.activity = activity;
	}

	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Object o = parent.getAdapter().getItem(position);
        // An item of any other type is ignored, so the grid and index stay as they were.
        if (o instanceof ImageInfo) {
            activity.refreshGrid((ImageInfo) o);
            activity.folderIndex = position;
            activity.folderAdapter.setCurrentPosition(position);
            System.gc();
        }
    }
}
