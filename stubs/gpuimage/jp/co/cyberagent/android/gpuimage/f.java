// Stand-in for GPUImage's scale type (jp.co.cyberagent.android.gpuimage.f).
package jp.co.cyberagent.android.gpuimage;

public enum f {
    CENTER_CROP, CENTER_INSIDE
}
