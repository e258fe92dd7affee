package com.jalvatec.yoshow.videoeditor;

/**
 * Background music of a project: the audio file, the part of it played (start and end in ms) and
 * its volume in percent.
 */
public class MusicTrack {

    private String path;
    private int startTime;
    private int endTime;
    private int volumePercent = 100;

    public MusicTrack() {
    }

    public MusicTrack(String path, int startTime, int endTime) {
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public MusicTrack(String path, int startTime, int endTime, int volumePercent) {
        this(path, startTime, endTime);
        this.volumePercent = volumePercent;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getVolumePercent() {
        return volumePercent;
    }
}
