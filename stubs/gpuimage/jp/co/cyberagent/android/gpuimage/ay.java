// Stand-in for GPUImage's transition filter (jp.co.cyberagent.android.gpuimage.ay): keeps its three offsets, draws nothing.
package jp.co.cyberagent.android.gpuimage;

public class ay extends GPUImageFilter {
    private float b;
    private float c;
    private float d;

    public void b(float value) {
        this.b = value;
    }

    public void c(float value) {
        this.c = value;
    }

    public void d(float value) {
        this.d = value;
    }
}
