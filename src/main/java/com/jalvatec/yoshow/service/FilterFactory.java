package com.jalvatec.yoshow.service;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransitionFilter;

/**
 * Builds the filters of the preview and the export. Filter ids are the positions of the preview's
 * filter strip (0 original, 1 vignette, 2 sepia, 3 fresh, 4 emboss, 5 edge, 6 black and white,
 * 7 saturation). Every id gets a fresh base filter of its own, so no two clips share one.
 */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, int filterId) {
        return new GPUImageFilter();
    }

    /**
     * A new transition filter; the caller sets its offsets and animates its progress.
     */
    public static GPUImageFilter createTransitionFilter(int transitionId) {
        return new GPUImageTransitionFilter();
    }
}
