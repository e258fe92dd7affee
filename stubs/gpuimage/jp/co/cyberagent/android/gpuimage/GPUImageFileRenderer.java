// Stand-in for GPUImage's offscreen renderer (jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer): decodes, rotates, crops or fits photos, no GL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageFileRenderer {
    private final int width;
    private final int height;
    private final GPUImage.ScaleType scale;

    public GPUImageFileRenderer() {
        this(0, 0, GPUImage.ScaleType.CENTER_CROP);
    }

    /** Output size and scale type for {@link #renderToFile(String, String, GPUImageFilter, int)}. */
    public GPUImageFileRenderer(int width, int height, GPUImage.ScaleType scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /** The photo at path, turned upright by its EXIF orientation and scaled to fit inside w x h. */
    public Bitmap loadBitmap(String path, int w, int h) throws IOException {
        return decode(path, w, h, false, 0);
    }

    /**
     * Writes src, turned by its EXIF orientation plus rotation degrees, as a JPEG of exactly the
     * output size to dst: cropped (CENTER_CROP) or fitted with black borders (CENTER_INSIDE).
     * The filter draws nothing. Throws IllegalArgumentException when src cannot be read and
     * RuntimeException when dst cannot be written.
     */
    public void renderToFile(String src, String dst, GPUImageFilter filter, int rotation) {
        Bitmap photo;
        try {
            photo = decode(src, width, height, scale == GPUImage.ScaleType.CENTER_CROP, rotation);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + src, e);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(photo, (width - photo.getWidth()) / 2f, (height - photo.getHeight()) / 2f,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();
        try (FileOutputStream os = new FileOutputStream(dst)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + dst, e);
        } finally {
            out.recycle();
        }
    }

    /** Decodes with inSampleSize, then rotates and scales to cover (or fit inside) w x h. */
    private static Bitmap decode(String path, int w, int h, boolean cover, int rotation)
            throws IOException {
        int degrees = ((exifDegrees(path) + rotation) % 360 + 360) % 360;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int srcW = opts.outWidth;
        int srcH = opts.outHeight;
        if (srcW <= 0 || srcH <= 0) {
            throw new IOException("Cannot decode " + path);
        }
        boolean turned = degrees == 90 || degrees == 270;
        float sx = (float) w / (turned ? srcH : srcW);
        float sy = (float) h / (turned ? srcW : srcH);
        float s = cover ? Math.max(sx, sy) : Math.min(sx, sy);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = Math.max(1, Integer.highestOneBit((int) (1 / s)));
        Bitmap raw = BitmapFactory.decodeFile(path, opts);
        if (raw == null) {
            throw new IOException("Cannot decode " + path);
        }
        float k = s * srcW / raw.getWidth();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(k, k);
        Bitmap bitmap = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), matrix, true);
        if (bitmap != raw) {
            raw.recycle();
        }
        return bitmap;
    }

    private static int exifDegrees(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
