package com.jalvatec.yoshow.photoselect;

/**
 * An entry of the picker: a photo, or a folder shown by its first photo (count = the folder's
 * photos, date = its newest photo's).
 */
public class ImageInfo {
    private final String path;
    private final String folderPath;
    private final String name;
    private final long id;
    private final int count;
    private final long date;

    /**
     * The sixth argument is null at both callers and nothing reads it, so it is not kept.
     *
     * @param path the photo, or the folder's first photo
     * @param folderPath the folder holding the photo(s)
     * @param name the photo's display name, or the folder's
     * @param id the media store id of the photo, or of the folder's first photo
     * @param count 0 for a photo, the number of photos for a folder
     * @param date seconds since the epoch: when the photo was added, or the folder's newest
     */
    public ImageInfo(String path, String folderPath, String name, long id, int count,
            Object unused, long date) {
        this.path = path;
        this.folderPath = folderPath;
        this.name = name;
        this.id = id;
        this.count = count;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    /**
     * Seconds since the epoch (fits an int until 2038); the comparators sort newest first by it.
     */
    public int getDate() {
        return (int) date;
    }
}
