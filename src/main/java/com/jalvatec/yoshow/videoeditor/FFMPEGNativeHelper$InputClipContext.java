package com.jalvatec.yoshow.videoeditor;

/**
 * One entry per clip. fillClipContexts sets mIsVideo and mIsTrim to 0, so every entry is a JPEG
 * still.
 */
public class FFMPEGNativeHelper$InputClipContext {
    /**
     *  Path of the clip or thumbnail of the clip */
    public String mClipPath;
    /**
     * Is clip a video or a picture A value of 1 indicates a video*/
    public int mIsVideo;
    /**
     * Clip duration (ms)*/
    public int mDuration;
    /**
     * If a clip has to trimed , 1 indicates true*/
    public int mIsTrim;
    /*
     * Starting time(in ms) of cut */
    public int mBeginCutTime;
    /*
     * End time(in ms) of cut */
    public int mEndCutTime;
    /**
     * Aspect ratio of the clip */
    public int mAspectRatio;

    public int mRenderMode;
    public int mColorEffect;

    public int mTransition;
    /**
     * In milliseconds: 500, 1000 or 1500 depending on the speed rate.
     */
    public int mTransitionDuration;

    // Picture drawn on top of the clip
    public int mHasOverlay;
    public String mOverlayPicPath;
    public int mOverlayBeginTime;
    /**
     * fillClipContexts never sets mOverlayBeginTime and sets mOverlayDuration to 0.
     */
    public int mOverlayDuration;

    /**
     * Scale factor for images */
    public float mScale;
    /**
     * X shift as a ratio of actual of the input image */
    public float mShiftX;
    /**
     * Y shift as a ratio of actual of the input image*/
    public float mShiftY;
}
