// Stand-in for GPUImage's GPUImage class (jp.co.cyberagent.android.gpuimage.GPUImage): only its scale type.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType {
        CENTER_CROP, CENTER_INSIDE
    }
}
