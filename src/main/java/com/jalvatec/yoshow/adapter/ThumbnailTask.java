/*
 * Loads a project's thumbnail.jpg in the background, centres it on a bitmap of the requested size,
 * then on the main thread caches it under the project directory, draws the adapter's title and
 * duration strip and shows it in the given image view. When the file is missing or cannot be read,
 * a black bitmap is shown instead and nothing is cached, so the next bind tries again.
 */
package com.jalvatec.yoshow.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
	private ImageView imageView;
	private String projectDir;
	private int width;
	private int height;
	private String title;
	private String duration;
	private ProjectsAdapter adapter;
	private LruCache cache;
	
	public ThumbnailTask(ProjectsAdapter adapter, String projectDir, ImageView imageView, int width, int height, 
			String title, String duration, LruCache cache){
			this.adapter = adapter;
			this.projectDir = projectDir;
			this.imageView = imageView;
			this.width = width;
			this.height = height;
			this.title = title;
			this.duration = duration;
			this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// Load the image for display since it's not in the cache yet
		Bitmap image = null;
        // Looks for thumbnail.jpg inside the directory that also serves as the cache key.
        File thumbFile = new File(projectDir, "thumbnail.jpg");
        
       if (thumbFile.exists()) {
	   try {
        jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer renderer = new jp.co.cyberagent.android.gpuimage.GPUImageFileRenderer ();
        Bitmap rawImage = renderer.loadBitmap (thumbFile.getAbsolutePath (), width, height);
        if (rawImage != null) {
            image = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);
            
            Canvas canvas = new Canvas(image);
    		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Centres the loaded image: 320x180 on 320x240 gives offsets 0 and 30, leaving
            // transparent bands, while a larger image gets negative offsets and is cropped evenly.
            canvas.drawBitmap (rawImage, (width - rawImage.getWidth ()) / 2, (height - rawImage.getHeight ()) / 2, paint);
        }
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
        }
		
		return image;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed load falls back to a black bitmap, which is not cached.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.BLACK);
		} else {
			// The strip is drawn after caching, onto the same bitmap, so later cache hits already
			// carry one; drawOverlay paints over it.
			cache.put(projectDir, bitmap);
		}

		// Add textual overlay
		adapter.drawOverlay(bitmap, title, duration);
		imageView.setImageBitmap(bitmap);
	}
}
