/*
 * Toggles a tapped grid image in the activity's selectedPaths by its path, refusing a new
 * selection once the cap is reached, then pushes the set to the cell adapter and updates the
 * confirm text.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.photoselect.ImageInfo;

class MultiImageToggleListener implements AdapterView.OnItemClickListener {
    final MultiImageSelectActivity activity;

	MultiImageToggleListener(MultiImageSelectActivity activity) {
        this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    // The clicked position is recorded before the cap check, so it is set even when the
	    // selection is refused.
	    activity.cellAdapter.setClickedPosition(position);
		String path = ((ImageInfo) parent.getAdapter().getItem(position)).getPath();
		if (activity.selectedPaths.contains(path)) {
		    activity.selectedPaths.remove(path);
		} else {
			// 已选数目达到上限时提示
			if (activity.selectedPaths.size() >= activity.maxSelectCount - activity.preselectedCount) {
				// New picks are limited to maxSelectCount minus preselectedCount: with 9 and 3, a
				// seventh new path shows this toast and returns before the adapter is refreshed.
				Toast.makeText(
						activity.context,
						activity.getString(R.string.multi_image_select_max_count_tips),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!activity.selectedPaths.contains(path)) {
			    activity.selectedPaths.add(path);
			}
		}
		activity.cellAdapter.setSelectedPaths(activity.selectedPaths);
		activity.cellAdapter.notifyDataSetChanged();
		activity.updateConfirmText();
	}
}
