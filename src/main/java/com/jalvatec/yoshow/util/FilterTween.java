package com.jalvatec.yoshow.util;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Drives the animation of one filter in percent steps.
 */
public class FilterTween {
    private final GPUImageFilter filter;

    public FilterTween(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Sets the filter's animation progress: 0 is the start, 100 the end.
     */
    public void adjust(int percent) {
        filter.setProgress(percent / 100f);
    }
}
