/*
 * Shows saved projects as thumbnails with a title and duration strip, followed by one extra cell
 * that offers a new project. Thumbnails come from an LRU cache keyed by project path; a miss
 * starts a ThumbnailTask that loads the image off the main thread, caches it and draws the strip
 * itself. drawOverlay is public so that task can use the same strip layout. Every getView inflates
 * a fresh row instead of reusing convertView.
 */
package com.jalvatec.yoshow.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.service.ProjectInfo;

import java.util.Iterator;
import java.util.List;

public class ProjectsAdapter extends BaseAdapter {
    
	private Context context;
	private LayoutInflater inflater;
	private List projects;
	/**
	 * Holds at most 15 bitmaps, counted per entry because no size method is overridden.
	 */
	private LruCache thumbCache;
	
	private int thumbWidth;
	private int thumbHeight;
	private int overlayHeight;
	private int overlayHorizontalInset;
	private int overlayVerticalInset;
	
	private Resources resources;

	public ProjectsAdapter(Context context, LayoutInflater inflater, List projects) {
		this.context = context;
		resources = context.getResources();
		this.inflater = inflater;
		this.projects = projects;
		this.thumbWidth = (int) resources.getDimension(R.dimen.project_picker_item_width);
		this.thumbHeight = (int) resources.getDimension(R.dimen.project_picker_item_height);
		this.overlayHeight = (int) resources.getDimension(R.dimen.project_picker_item_overlay_height);
		this.overlayVerticalInset = (int) resources.getDimension(R.dimen.project_picker_item_overlay_vertical_inset);
		this.overlayHorizontalInset = (int) resources.getDimension(R.dimen.project_picker_item_overlay_horizontal_inset);
		thumbCache = new LruCache(15);
	}

	/**
	 * Builds the new-project cell image at thumbnail size: the whole area filled with a default
	 * Paint, then the add-project icon centred on top.
	 */
	private Bitmap createPlaceholder() {
		Bitmap placeHolder = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);

		// Text decorations
		Canvas textCanvas = new Canvas(placeHolder);
		Paint textPaint = new Paint();
		// A new Paint defaults to opaque black fill, so this paints the whole bitmap black.
		textCanvas.drawRect(0, 0, thumbWidth, thumbHeight, textPaint);
		textPaint.setTextSize(18f);
		textPaint.setAlpha(255);

		// Centered add-project icon
		Bitmap nproj = BitmapFactory.decodeResource(resources, R.drawable.add_video_project_big);
		// Centring example: a 200-wide thumbnail and an 80-wide icon give an x offset of
		// (200-80)/2 = 60.
		textCanvas.drawBitmap(nproj, (thumbWidth - nproj.getWidth()) / 2, (thumbHeight - nproj.getHeight()) / 2, textPaint);
		// The decoded icon can be recycled once drawn, because its pixels have already been copied
		// onto the placeholder.
		nproj.recycle();

		return placeHolder;
	}

	/**
	 * Returns the cached bitmap or null; on a miss the task fills imageView later, so the caller
	 * draws nothing for that row.
	 */
	private Bitmap loadThumbnail(String projId, ImageView imageView, String title, String duration) {
		Bitmap bitmap = (Bitmap) thumbCache.get(projId);
		if (bitmap == null) {
			
			new ThumbnailTask(this, projId, imageView, thumbWidth, thumbHeight, title, duration, thumbCache).execute();
		}

		return bitmap;
	}

	/**
	 * Turns milliseconds into seconds for formatElapsedTime, so 95000 ms becomes 01:35.
	 */
	private String formatDuration(long period) {
        return DateUtils.formatElapsedTime(period / 1000);
	}

	/**
	 * Draws straight onto the given bitmap: a white strip of overlayHeight along the bottom, the
	 * title left-aligned and the duration right-aligned on one baseline. Drawing again on the same
	 * bitmap repaints the strip first, so the old text is covered.
	 */
	public void drawOverlay(Bitmap bitmap, String label, String duration) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Draw project info rectangle
		paint.setColor(context.getResources().getColor(R.color.White));
		canvas.drawRect(0, bitmap.getHeight() - overlayHeight, bitmap.getWidth(), bitmap.getHeight(), paint);
		
		// Now draw text
		paint.setColor(context.getResources().getColor(R.color.DarkGrey));
    	paint.setTextSize((int)resources.getDimension(R.dimen.project_picker_item_font_size));
    	
    	// Determine available size and cut text if necessary
    	int availSize = bitmap.getWidth();
    	availSize -= (int) paint.measureText(duration);
    	TextPaint textPaint = new TextPaint(paint);
    	// A title wider than availSize is cut at the end and given an ellipsis.
    	CharSequence shortLabel = TextUtils.ellipsize(
    			label, 
    			textPaint, 
    			availSize, 
    			TextUtils.TruncateAt.END);
		// The baseline sits overlayVerticalInset below the top edge of the strip.
		canvas.drawText(
				shortLabel.toString(), 
				overlayHorizontalInset, 
				bitmap.getHeight() - overlayHeight + overlayVerticalInset, 
				paint);		
		// Right-aligned: x is the bitmap width minus the duration's width minus the inset.
		canvas.drawText(
				duration, 
				bitmap.getWidth() - paint.measureText(duration) - overlayHorizontalInset, 
				bitmap.getHeight() - overlayHeight + overlayVerticalInset, 
				paint);
	}

	/**
	 * Matches by project path and removes only the first match, redrawing only when removal
	 * succeeds; returns false when no project has that path.
	 */
	public boolean removeProject(String projectId)
	{
		for(Iterator i = projects.iterator(); i.hasNext();)
		{
			ProjectInfo current = (ProjectInfo) i.next();
			if(current.getPath().equals(projectId))
			{
				// Returning right after remove keeps the iterator from being advanced over the
				// changed list.
				boolean success = projects.remove(current);
				if(success) notifyDataSetChanged();
				return success;
			}
		}
		return false;
	}

	public int getCount() {
		// One more than the number of projects, for the trailing new-project cell.
		return projects.size() + 1;
	}

	public Object getItem(int position) {
		// The last position, equal to projects.size(), has no project and yields null.
		return (position == projects.size() ? null : projects.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the image view handed to a ThumbnailTask is
		// never rebound to another position.
		View view = inflater.inflate(R.layout.project_picker_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
		Bitmap thumbnail = null;
		String projectTitle = "";
		String projectDuration = "";
		if (position == projects.size()) 
		{
			projectTitle = context.getString(R.string.projects_new_project);
			thumbnail = createPlaceholder();
		} else {
			ProjectInfo proj = (ProjectInfo) projects.get(position);
			projectTitle = proj.getName();
            Log.i("ProjectPickerAdapter", "title = " + projectTitle);
            
			// A null name becomes empty, so ellipsize and drawText in drawOverlay receive a
			// string.
			if(projectTitle == null) {
				projectTitle = "";
			}
			projectDuration = formatDuration(proj.getDuration());
			thumbnail = loadThumbnail(proj.getPath(), imageView, projectTitle, projectDuration);
		}
		// A cached thumbnail gets its strip drawn again here; on a miss thumbnail is null and the
		// task sets the image later.
		if (thumbnail != null) {
			drawOverlay(thumbnail, projectTitle, projectDuration);
			imageView.setImageBitmap(thumbnail);
		}

		return view;
	}

	
}
