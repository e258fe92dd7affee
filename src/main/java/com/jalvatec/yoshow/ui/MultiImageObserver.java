/*
 * Reloads the image picker when the observed content changes: the folders are reloaded and pushed
 * to the folder adapter, folderIndex is reset to 0 if it now points past the end,
 * removeMissingFiles runs, and the grid is refilled from the current folder.
 */
package com.jalvatec.yoshow.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.photoselect.ImageInfo;

class MultiImageObserver extends ContentObserver {
    final MultiImageSelectActivity activity;

	MultiImageObserver(MultiImageSelectActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		Logger.logDebug("onChange");
	    activity.loadMediaItems();
        activity.folderAdapter.setData(activity.folderInfos);
        activity.folderAdapter.notifyDataSetChanged();
        // E.g. an index of 5 with 3 folders left becomes 0, so the get below reads the first
        // folder.
        if (activity.folderIndex >= activity.folderInfos.size()) {
        	activity.folderIndex = 0;
        }
        activity.removeMissingFiles();
        activity.refreshGrid((ImageInfo) activity.folderInfos.get(activity.folderIndex));
	}

}
