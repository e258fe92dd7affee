/*
 * Backs a reorderable photo grid, showing each PhotoInfo's image and an editable title. Checkbox
 * clicks and title edits are forwarded through ClickListener and TitleTextWatcher to the
 * OnPhotoActionListener set with setListener. setPhotos must be called before the grid asks for a
 * count, since getCount reads the photo list directly.
 */
package com.jalvatec.yoshow.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvatec.yoshow.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends org.askerov.dynamicgrid.BaseDynamicGridAdapter {
	/**
	 * Package-visible so ClickListener can reach it; null until setListener is called.
	 */
	OnPhotoActionListener listener;
	private Context context;
	private LayoutInflater inflater;
	private boolean editMode = false;
	private ArrayList photos;
	private int photoCount;
	private ImageLoader imageLoader;

	public PhotoPickerAdapter(Context context, List items, int colunms) {
		super(context, items, colunms);

		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	public void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}
	
	public void setListener(OnPhotoActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null list is ignored and the previous photos stay; otherwise the list is also handed to
	 * the base grid adapter through set.
	 */
	public void setPhotos(ArrayList list) {
		if(list != null) {
			photos = list;
			photoCount = photos.size();
			this.set(photos);
		}
	}

	/**
	 * Throws if setPhotos has never been given a list, since photos starts null.
	 */
	public int getCount() {
		Log.i("PhotoPickerAdapter", "mPhotoInfo.size =" + photos.size());
		return photos.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoPickerHolder holder = null;
		if (convertView == null) {
			Log.i("PhotoPickerAdapter", "convertView == null getView = " + position);
			convertView = inflater.inflate(com.photoslideshow.videoeditorphoto.R.layout.photo_picker_item, parent, false);
			holder = new PhotoPickerHolder(this);
			holder.image = (ImageView) convertView.findViewById(com.photoslideshow.videoeditorphoto.R.id.img_file);
			holder.checkbox = (Button) convertView.findViewById(com.photoslideshow.videoeditorphoto.R.id.checkbox);
			holder.title = (EditText) convertView.findViewById(com.photoslideshow.videoeditorphoto.R.id.text_photo_title);
			convertView.setTag(holder);
		} else {
			Log.i("PhotoPickerAdapter", "getView = " + position);
			holder = (PhotoPickerHolder) convertView.getTag();
		}

		// Touching the row turns its title's focus off, while touching the title itself turns it
		// on, so editing begins only from taps on the text.
		convertView.setOnTouchListener(touchListener);
		
		// Without an image loader the image view keeps whatever it last showed.
		if(imageLoader != null) {
			String path = ((PhotoInfo) getItem(position)).path;
			imageLoader.displayImage("file://" + path, holder.image);
		}

		// A new listener on each bind captures the current position, because a recycled row may
		// now show a different item.
		holder.checkbox.setOnClickListener(new ClickListener(this, position));
		String title = ((PhotoInfo) getItem(position)).title;
		// The old watcher must come off before setText, or setting the text would report a title
		// change for the row's previous position.
		holder.title.removeTextChangedListener(holder.watcher);
		holder.title.setText(title);
		holder.title.setOnTouchListener(touchListener);
		holder.watcher = new TitleTextWatcher(this, position);
		holder.title.addTextChangedListener(holder.watcher);

		return convertView;
	}
	
	/**
	 * One touch listener shared by all rows; it finds each row's holder through the view tag.
	 */
	View.OnTouchListener touchListener = new TouchListener(this);
}
