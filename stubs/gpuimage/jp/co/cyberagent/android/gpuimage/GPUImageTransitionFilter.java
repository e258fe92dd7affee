// Stand-in for GPUImage's transition filter (jp.co.cyberagent.android.gpuimage.GPUImageTransitionFilter): keeps its three offsets, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageTransitionFilter extends GPUImageFilter {
    private float scale;
    private float shiftX;
    private float shiftY;

    public void setScale(float value) {
        this.scale = value;
    }

    public void setShiftX(float value) {
        this.shiftX = value;
    }

    public void setShiftY(float value) {
        this.shiftY = value;
    }
}
