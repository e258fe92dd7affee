package com.jalvatec.yoshow.model;

import android.text.TextUtils;

/**
 * One photo of a project on the photo edit screen: its file path and its title.
 */
public class PhotoInfo {
    public String path;
    public String title;

    public PhotoInfo(String path, String title) {
        this.path = path;
        this.title = title;
    }

    /**
     * True when both the path and the title are equal.
     */
    public boolean isSameAs(PhotoInfo other) {
        return TextUtils.equals(path, other.path) && TextUtils.equals(title, other.title);
    }
}
