/*
 * Orders picker images by their integer date, newest first.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.photoselect.ImageInfo;

import java.util.Comparator;

class MultiImageDescendingComparator implements Comparator<ImageInfo> {
    final MultiImageSelectActivity activity;

	MultiImageDescendingComparator(MultiImageSelectActivity activity) {
		this.activity = activity;
	}

	//对照片根据日期字段进行降序排序
    @Override
    public int compare(ImageInfo object1, ImageInfo object2) {
        int i0 = object1.getDate();
        int i1 = object2.getDate();
        // E.g. dates 10 and 30 give 20, so object2 sorts first; equal dates give 0 and keep their
        // relative order in a stable sort.
        return i1 - i0;
    }
}
