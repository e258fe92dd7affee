package com.jalvatec.yoshow.media;

/**
 * Pan and zoom of one clip: the scale factor and the x/y shift as a ratio of the picture.
 */
public class KenBurnsAnimation {

    private final float scale;
    private final float shiftX;
    private final float shiftY;

    public KenBurnsAnimation(float scale, float shiftX, float shiftY) {
        this.scale = scale;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    public float getScale() {
        return scale;
    }

    public float getShiftX() {
        return shiftX;
    }

    public float getShiftY() {
        return shiftY;
    }
}
