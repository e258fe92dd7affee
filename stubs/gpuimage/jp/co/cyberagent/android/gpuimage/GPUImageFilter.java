// Stand-in for GPUImage's base filter (jp.co.cyberagent.android.gpuimage.GPUImageFilter): keeps its parameters, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    /** Animation progress, 0..1. */
    protected float progress;

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
