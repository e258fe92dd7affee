package com.jalvatec.yoshow.videoeditor;

/**
 * Passed to naGenerateClip. fillClipContexts sets mInputClipNum to the length of mInputCtx.
 */
public class FFMPEGNativeHelper$AVClipSettings {
    /**
     * Pointer to the list of the context of input clips */
    public FFMPEGNativeHelper$InputClipContext[] mInputCtx;
    /**
     * Context of the BGM clip */
    public FFMPEGNativeHelper$BGMContext mBGMCtx;
    /**
     * Structure to store the context of output clip */
    public FFMPEGNativeHelper$OutputClipContext mOutputCtx;
    /**
     * Number of inputs */
    public int mInputClipNum;
}
