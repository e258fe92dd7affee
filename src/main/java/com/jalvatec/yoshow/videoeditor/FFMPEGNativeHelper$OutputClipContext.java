package com.jalvatec.yoshow.videoeditor;

/**
 * Filled by applyOutputSettings. mWidth follows from mAspectRatio and mHeight, for example code 2
 * and 720 give 1280.
 */
public class FFMPEGNativeHelper$OutputClipContext {
    /**
     * The encoded file. It is deleted on stop or on a failed export.
     */
    public String mClipPath;
    public String mProjectDir;
    /**
     * Defines width of the output clip */
    public int mWidth;
    /**
     * Defines height of the output clip */
    public int mHeight;
    /**
     * Defines the aspect ratio of the clip */
    public int mAspectRatio;
    /**
     * Defines the video codec of the output clip */
    public int mVideoCodec;
    /**
     * Defines the video bitrate of the output clip */
    public int mVideoBitrate;
    /**
     * Defines the output file format type  */
    public int mContainer;
    /**
     * Defines the audio codec of the output clip */
    public int mAudioCodec;
    /**
     * Defines the audio bitrate of the output clip */
    public int mAudioBitrate;
    /**
     * Defines the audio sample rate of the output clip */
    public int mSampleRate;
    /**
     * Defines the number of audio channels in output clip */
    public int mChannelNum;
    /**
     * Defines the video frame rate of the output clip */
    public int mFps;
    /**
     * Defines the render mode of the output clip */
    public int mRenderMode;
}
