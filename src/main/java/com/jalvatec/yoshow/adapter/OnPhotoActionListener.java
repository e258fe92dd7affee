/*
 * Callbacks from the photo grid, each carrying the affected item's position.
 */
package com.jalvatec.yoshow.adapter;

public interface OnPhotoActionListener {
	void onCheckboxClick(int pos);
	void onTitleChanged(int pos, String title);
}
