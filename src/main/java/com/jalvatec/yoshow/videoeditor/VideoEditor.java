package com.jalvatec.yoshow.videoeditor;

import java.io.IOException;
import java.util.List;

/**
 * An open slideshow project: its clips, music and settings, saving and export.
 */
public interface VideoEditor {

    String getProjectDir();

    void save() throws IOException;

    void release();

    List getMediaItems();

    void addMediaItem(VideoClip mediaItem);

    void setMediaItems(List mediaItems);

    void clearMediaItems();

    MusicTrack getMusicTrack();

    void setMusicTrack(MusicTrack musicTrack);

    int getPlaySpeed();

    void setPlaySpeed(int playSpeed);

    int getAspectRatio();

    void setAspectRatio(int aspectRatio);

    int getScaleType();

    void setScaleType(int scaleType);

    /** Stores the theme (transition family) and the filter on every clip. */
    void setTiming(int theme, int effect);

    void exportVideo(String filename, int height, int bitrate, ClipProgressListener listener)
            throws IOException;

    void cancelExport(String filename);

    int getState();

    void setState(int state);
}
