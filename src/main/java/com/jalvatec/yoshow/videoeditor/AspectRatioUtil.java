package com.jalvatec.yoshow.videoeditor;

import android.util.Pair;

/**
 * Output sizes the encoder supports for each aspect ratio code (as in
 * FFMPEGNativeHelper.resolveOutputWidth): 1 is 3:2, 2 is 16:9, 3 is 4:3, 4 is 5:3, 5 is 11:9.
 */
public class AspectRatioUtil {

    /**
     * @return (width, height) pairs, smallest first; empty for an unknown code
     */
    @SuppressWarnings("unchecked")
    public static Pair<Integer, Integer>[] getResolutions(int aspectRatio) {
        int[][] sizes;
        switch (aspectRatio) {
            case 1:
                sizes = new int[][] {{720, 480}, {1080, 720}};
                break;
            case 2:
                sizes = new int[][] {{640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
                break;
            case 3:
                sizes = new int[][] {{640, 480}, {960, 720}};
                break;
            case 4:
                sizes = new int[][] {{800, 480}};
                break;
            case 5:
                sizes = new int[][] {{176, 144}, {352, 288}};
                break;
            default:
                sizes = new int[0][];
                break;
        }
        Pair<Integer, Integer>[] resolutions = new Pair[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            resolutions[i] = new Pair<Integer, Integer>(sizes[i][0], sizes[i][1]);
        }
        return resolutions;
    }
}
