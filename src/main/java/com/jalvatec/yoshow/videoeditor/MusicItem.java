package com.jalvatec.yoshow.videoeditor;

/**
 * One entry of the music list: a bundled track (a local file) or a song of the media library.
 */
public class MusicItem {

    private final String name;
    private final String path;
    private final long duration;
    private final long albumId;
    private final long songId;
    private final boolean localFile;

    public MusicItem(String name, String path, long duration, long albumId, long songId,
                     boolean localFile) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.albumId = albumId;
        this.songId = songId;
        this.localFile = localFile;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** In ms. */
    public long getDuration() {
        return duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getSongId() {
        return songId;
    }

    public boolean isLocalFile() {
        return localFile;
    }
}
