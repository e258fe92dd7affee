package com.jalvatec.yoshow.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriUtils {

    /**
     * The file:// Uri of a photo path.
     */
    public static Uri toUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
}
