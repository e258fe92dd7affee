package com.jalvatec.yoshow.videoeditor;

/**
 * The settings of an open editor handed to the preview when a project is loaded.
 */
public class EditorInfo {

    private final int speed;
    private final int scaleType;
    private final int aspectRatio;

    public EditorInfo(int speed, int scaleType, int aspectRatio) {
        this.speed = speed;
        this.scaleType = scaleType;
        this.aspectRatio = aspectRatio;
    }

    public int getSpeed() {
        return speed;
    }

    public int getScaleType() {
        return scaleType;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }
}
