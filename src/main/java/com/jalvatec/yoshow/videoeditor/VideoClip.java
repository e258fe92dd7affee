/*
 * Holds one slideshow photo's settings. The first constructor reads the image's pixel size from
 * the file header and its EXIF orientation, then stores the size as it is displayed after
 * rotation; everything else is plain state set and read through the accessors. The copy
 * constructor copies another clip field by field, but shares its KenBurnsAnimation object and
 * gives the copy a new TitleOverlay that receives the source's text.
 */
package com.jalvatec.yoshow.videoeditor;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.jalvatec.yoshow.media.KenBurnsAnimation;
import com.jalvatec.yoshow.media.TitleOverlay;

import java.io.IOException;

/**
 * One photo of the slideshow with its timing, filter, transition, pan/zoom and title.
 * The picture's size and EXIF rotation are read from the file when the clip is made.
 */
public class VideoClip {

    private static final String TAG = "VideoClip";

    private final String path;
    private int width;
    private int height;
    private int rotation;
    private int renderingMode;
    private int duration = 3000; // ms shown at speed 1, as in the preview
    private String overlayPath;
    private int theme;
    private int effect;
    private int transition = 1;
    private KenBurnsAnimation animation = new KenBurnsAnimation(1.0f, 0.0f, 0.0f);
    private TitleOverlay title = new TitleOverlay();

    public VideoClip(String path) {
        this.path = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled in without allocating
        // pixels and no bitmap is kept.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. A normal, missing, flipped or transposed
            // orientation leaves rotation at 0, and so does an unreadable EXIF block, which is
            // only logged.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot read EXIF of " + path, e);
        }
        // Width and height as the photo is shown, after rotation.
        boolean turned = rotation == 90 || rotation == 270;
        // Example: a 4000×3000 file tagged ROTATE_90 gives width 3000 and height 4000, while
        // rotation 0 or 180 keeps the file's own size.
        width = turned ? options.outHeight : options.outWidth;
        height = turned ? options.outWidth : options.outHeight;
    }

    public VideoClip(VideoClip other) {
        path = other.path;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
        renderingMode = other.renderingMode;
        duration = other.duration;
        overlayPath = other.overlayPath;
        theme = other.theme;
        effect = other.effect;
        transition = other.transition;
        // The same KenBurnsAnimation instance is shared, so changing that object through one clip
        // also changes it for the other, unless setAnimation replaces it.
        animation = other.animation;
        // The title is not shared: a new TitleOverlay is built, and the text is passed across
        // through setText.
        title = new TitleOverlay();
        title.setText(other.title.getText());
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRenderingMode() {
        return renderingMode;
    }

    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean hasOverlay() {
        // An overlay counts as present whenever a path is set; the file itself is not checked.
        return overlayPath != null;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public void setOverlay(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    /** The transition family chosen in the preview (ClipTimingCalculator's theme). */
    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /** The colour filter index of the preview's filter strip. */
    public int getFilterId() {
        return effect;
    }

    /**
     * Stores the value that getFilterId returns.
     */
    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getTransition() {
        return transition;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public KenBurnsAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(KenBurnsAnimation animation) {
        this.animation = animation;
    }

    public TitleOverlay getTitle() {
        return title;
    }

    public void setTitle(TitleOverlay title) {
        this.title = title;
    }
}
