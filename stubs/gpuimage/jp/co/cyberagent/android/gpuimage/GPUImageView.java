// Stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage.GPUImageView): an ImageView without GL; filters are kept, not drawn.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.jalvatec.yoshow.media.TitleOverlay;

import java.io.IOException;

/**
 * Callable from any thread: photos are decoded on the caller's thread, and the view is changed and
 * the listener told on the main thread, in call order.
 */
public class GPUImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile OnImageLoadedListener listener;
    private volatile GPUImageFilter filter;
    // The shown title and the prepared photo; main thread only.
    private TitleOverlay title;
    private Bitmap nextPhoto;
    private TitleOverlay nextTitle;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(20 * getResources().getDisplayMetrics().density);
        titlePaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /** Registers the listener told of each finished load (see {@link OnImageLoadedListener#onImageLoaded(int)}). */
    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        this.listener = listener;
    }

    /** Shows the photo at uri (a file path) with its title, drops any prepared one, reports 0. */
    public void setImage(Uri uri, GPUImageFilter filter, final TitleOverlay title) {
        this.filter = filter;
        final Bitmap photo = decode(uri);
        mainHandler.post(() -> {
            nextPhoto = null;
            nextTitle = null;
            show(photo, title);
            report(0);
        });
    }

    /** Prepares the photo at uri (a file path) to be shown by {@link #showNextImage()}, reports 1. */
    public void prepareNextImage(Uri uri, GPUImageFilter filter, final TitleOverlay title) {
        this.filter = filter;
        final Bitmap photo = decode(uri);
        mainHandler.post(() -> {
            nextPhoto = photo;
            nextTitle = title;
            report(1);
        });
    }

    /** Clears the prepared photo: there is no next one. */
    public void clearNextImage() {
        mainHandler.post(() -> {
            nextPhoto = null;
            nextTitle = null;
        });
    }

    /** Shows the prepared photo; without one the current photo stays. */
    public void showNextImage() {
        mainHandler.post(() -> {
            if (nextPhoto != null) {
                show(nextPhoto, nextTitle);
                nextPhoto = null;
                nextTitle = null;
            }
        });
    }

    /** 0 = center crop, any other = fit inside with black borders. */
    public void setScaleType(final int scaleType) {
        mainHandler.post(() -> setScaleType(scaleType == 0 ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER));
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = title == null ? null : title.getText();
        if (text != null && text.length() > 0) {
            canvas.drawText(text, getWidth() / 2f, getHeight() - titlePaint.getTextSize(), titlePaint);
        }
    }

    private void show(Bitmap photo, TitleOverlay title) {
        this.title = title;
        setImageBitmap(photo);
    }

    private void report(int index) {
        OnImageLoadedListener l = listener;
        if (l != null) {
            l.onImageLoaded(index);
        }
    }

    /** The photo scaled down to about the view (or screen) size; null when it cannot be read. */
    private Bitmap decode(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int size = Math.max(getWidth() > 0 ? getWidth() : dm.widthPixels,
                getHeight() > 0 ? getHeight() : dm.heightPixels);
        try {
            return new GPUImageFileRenderer().loadBitmap(uri.getPath(), size, size);
        } catch (IOException e) {
            Log.w("GPUImageView", "Cannot load " + uri, e);
            return null;
        }
    }
}
