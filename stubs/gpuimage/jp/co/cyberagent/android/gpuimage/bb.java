// Stand-in for GPUImage's image-loaded callback (jp.co.cyberagent.android.gpuimage.bb).
package jp.co.cyberagent.android.gpuimage;

public interface bb {
    /** @param index 0 for the photo shown by GPUImageView.a(Uri, ...), 1 for the one prepared by b(Uri, ...) */
    void a(int index);
}
