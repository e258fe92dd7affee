// Stand-in for GPUImage's three-parameter colour filter (jp.co.cyberagent.android.gpuimage.GPUImageColorFilter): keeps its parameters, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorFilter extends GPUImageFilter {
    private final float centerX;
    private final float centerY;
    private final float biasY;

    public GPUImageColorFilter(float centerX, float centerY, float biasY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.biasY = biasY;
    }
}
