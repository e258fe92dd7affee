// Stand-in for GPUImage's image-loaded callback (jp.co.cyberagent.android.gpuimage.OnImageLoadedListener).
package jp.co.cyberagent.android.gpuimage;

public interface OnImageLoadedListener {
    /** @param index 0 for the photo shown by GPUImageView.setImage, 1 for the one prepared by prepareNextImage */
    void onImageLoaded(int index);
}
