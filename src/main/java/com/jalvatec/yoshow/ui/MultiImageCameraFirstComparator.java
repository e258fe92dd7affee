package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.photoselect.ImageInfo;

import java.util.Comparator;

/**
 * 相机目录的照片排在前面，其余按日期降序
 */
class MultiImageCameraFirstComparator implements Comparator<ImageInfo> {

	final MultiImageSelectActivity activity;
    MultiImageCameraFirstComparator(MultiImageSelectActivity activity) {
		this.activity = activity;
	}

    /**
     * When both or neither path contains "/Camera", dates are compared, newest first. The check is
     * a substring match anywhere in the path.
     */
    @Override
    public int compare(ImageInfo object1, ImageInfo object2) {
		String path1 = object1.getPath();
		String path2 = object2.getPath(); 
		if (path1.contains("/Camera") && !path2.contains("/Camera")) {
			return -1;
		} else if (path2.contains("/Camera") && !path1.contains("/Camera")){
			return 1;
		} else {
			int i0 = object1.getDate();
	        int i1 = object2.getDate();
	        return i1 - i0;
		}
	}
}
