package com.jalvatec.yoshow.videoeditor;

/**
 * When mHasBGM is 0, fillClipContexts leaves the other fields unset.
 */
public class FFMPEGNativeHelper$BGMContext {
    /**
     * This member acts as a place holder
     * to interpret BGM is mixed or not
     * 0 indicates no BGM, 1 indicates yes*/
    public int mHasBGM;
    /**
     * Defines the volume of BGM */
    int volumePercent;
    /**
     * Defines the End time of the BGM cut */
    int endCutTime;
    /**
     * Defines the start time of the BGM cut */
    int beginCutTime;
    /**
     * Defines the path of the BGM file */
    public String mMusicPath;
}
