package com.jalvatec.yoshow.photoselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the photos of the media store and groups them by folder.
 */
public class MediaQuery {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED };

    /**
     * Every photo of the external images table, newest first. Empty when the store answers nothing.
     */
    public static ArrayList<MediaItem> queryMediaItems(Context context) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(new MediaItem(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The folder paths of the items, in the order first met.
     */
    public static Set<String> getFolderNames(ArrayList<MediaItem> items) {
        Set<String> folders = new LinkedHashSet<String>();
        for (MediaItem item : items) {
            folders.add(item.getFolderPath());
        }
        return folders;
    }

    /**
     * The items that lie in the given folder.
     */
    public static ImageBucket getBucket(String folderPath, ArrayList<MediaItem> items) {
        ImageBucket bucket = new ImageBucket(folderPath);
        for (MediaItem item : items) {
            if (folderPath.equals(item.getFolderPath())) {
                bucket.add(item);
            }
        }
        return bucket;
    }

    /**
     * A folder's name as shown to the user: its last path segment.
     */
    public static String getDisplayName(String folderPath) {
        return new File(folderPath).getName();
    }
}
