/*
 * Lists MusicItem entries as rows showing name, formatted duration, a selection mark and cover
 * art, and tracks one selected index. Rows are recycled through a MusicHolder kept in the view
 * tag. Cover art is read from the file itself for local items and looked up by song and album id
 * otherwise, on every getView call.
 */
package com.jalvatec.yoshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.videoeditor.AudioUtils;
import com.jalvatec.yoshow.videoeditor.MusicItem;

import java.util.List;

public class MusicAdapter extends BaseAdapter {
	private Context context;
	private List items;
	/**
	 * Starts at 0, so the first row is marked as selected before setSelected is ever called.
	 */
	private int selectedIndex;

	public MusicAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.selectedIndex = 0;
	}

	/**
	 * Out-of-range indices are ignored; no redraw is requested here, so the mark moves only when
	 * rows are next bound.
	 */
	public void setSelected(int i) {
		if(i >= 0 && i < this.getCount()) {
			selectedIndex = i;
		}
	}
	
	public String getPath(int index) {
		return ((MusicItem) items.get(index)).getPath();
	}
	
	/**
	 * Narrows the item's duration to int, the same value getView passes to formatTime.
	 */
	public int getDuration(int index) {
		return (int) ((MusicItem) items.get(index)).getDuration();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row is inflated with a null parent, and the holder is stored in the tag so recycled rows
	 * skip the view lookups.
	 */
	public View getView(int index, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.music_item,
					null);
			MusicHolder holder = new MusicHolder(this);
			holder.title = (TextView) view.findViewById(R.id.music_item_name);
			holder.duration = (TextView) view.findViewById(R.id.music_item_time);
			holder.selectIcon = (ImageView) view.findViewById(R.id.music_select_icon);
			holder.coverIcon = (ImageView) view.findViewById(R.id.music_cover_icon);
			view.setTag(holder);
		}

		// Read from the tag on both paths, since a freshly inflated view has just had its holder
		// stored there.
		MusicHolder holder = (MusicHolder) view.getTag();
		MusicItem mi = (MusicItem) items.get(index);
		holder.title.setText(mi.getName());
		holder.duration.setText(AudioUtils.formatTime((int) mi.getDuration()));
		// Each bind sets the mark for both cases, so a recycled row never keeps another row's
		// selection.
		if(index == selectedIndex) {
			holder.selectIcon.setBackgroundResource(R.drawable.checkbox_multiimage_checked);
		} else {
			holder.selectIcon.setBackgroundResource(R.drawable.bg_multi_root_round_normal);
		}
		Bitmap cover = null;
		if(mi.isLocalFile() == true) {
			cover = AudioUtils.getArtworkFromFile(context, mi.getPath());
		} else {
			cover = AudioUtils.getArtwork(context, mi.getSongId(), mi.getAlbumId(), true);
		}
		// When no cover is found, the image view is cleared, so a recycled row drops its old cover.
		holder.coverIcon.setImageBitmap(cover);
		
		return view;
	}
}
