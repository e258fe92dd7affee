package com.jalvatec.yoshow.photoselect;

import java.io.File;

/**
 * One row of the media store's images table.
 */
public class MediaItem {
    private final long id;
    private final String path;
    private final String name;
    private final long dateAdded;

    MediaItem(long id, String path, String name, long dateAdded) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.dateAdded = dateAdded;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /**
     * The file's display name.
     */
    public String getName() {
        return name;
    }

    /**
     * Seconds since the epoch, as the media store keeps it.
     */
    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * The folder holding the file.
     */
    public String getFolderPath() {
        return new File(path).getParent();
    }
}
