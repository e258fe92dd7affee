/*
 * Gathers the photos of one folder as add is called for each item in that folder.
 */
package com.jalvatec.yoshow.photoselect;

/**
 * The photos of one folder: how many, the first one met and the newest date.
 */
public class ImageBucket {
    private final String folderPath;
    private int count;
    private String firstPath;
    private long firstId;
    private long latestTime;

    ImageBucket(String folderPath) {
        this.folderPath = folderPath;
    }

    void add(MediaItem item) {
        // The first item added becomes the cover; MediaQuery feeds items newest first, so that is
        // the newest photo.
        if (count == 0) {
            firstPath = item.getPath();
            firstId = item.getId();
        }
        count++;
        // latestTime starts at 0, so an empty bucket reports 0.
        latestTime = Math.max(latestTime, item.getDateAdded());
    }

    public int getCount() {
        return count;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public long getFirstId() {
        return firstId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public long getLatestTime() {
        return latestTime;
    }
}
