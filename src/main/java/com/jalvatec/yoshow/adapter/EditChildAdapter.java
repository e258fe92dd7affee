/*
 * Feeds a grid of icon-plus-label cells, one per entry of the active icon and name arrays, and
 * highlights the single cell whose position equals the active id. The constructor points the
 * active arrays at the filter set, and setActiveId moves the highlight and asks the grid to
 * redraw. getView reuses rows through an EditChildHolder kept in the view tag, so the three child
 * views are looked up only once per inflated row.
 */
package com.jalvatec.yoshow.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoslideshow.videoeditorphoto.R;

public class EditChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the highlighted cell; a value at or past the count matches no position, so no
	 * cell is highlighted.
	 */
	private int activeId;
	private int selected;

	/**
	 * Icons and names are indexed in parallel, and getCount uses only icons, so names must be at
	 * least as long or getView throws.
	 */
	private Integer[] icons;
	private Integer[] names;

	/**
	 * Eight filter entries; index i here pairs with index i of filterNames.
	 */
	private Integer[] filterIcons = { R.drawable.filter_original,
			R.drawable.filter_vignette, R.drawable.filter_sepia,
			R.drawable.filter_fresh, R.drawable.filter_emboss,
			R.drawable.filter_edge, R.drawable.filter_bw,
			R.drawable.filter_saturation };

	private Integer[] filterNames = { R.string.filter_original,
			R.string.filter_vignette, R.string.filter_sepia,
			R.string.filter_fresh, R.string.filter_emboss,
			R.string.filter_edge, R.string.filter_bw,
			R.string.filter_saturation };

	private Integer[] transIcons = {R.drawable.trans_random, R.drawable.trans_panzoom, R.drawable.trans_fade, R.drawable.trans_slideright};
	private Integer[] transNames = {R.string.trans_random, R.string.trans_panzoom, R.string.trans_fade, R.string.trans_slide};

	private Integer[] musicCoverIcons = {R.drawable.icon_musiccover_default, R.drawable.icon_musiccover_local};
	private Integer[] musicCoverNames = {R.string.icon_musiccover_default, R.string.icon_musiccover_local};

	public EditChildAdapter(Context c) {
		this.context = c;
		this.inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activeId = 0;
		selected = 0;
		
		// Starts on the filter set, which gives a count of eight.
		icons = filterIcons;
		names = filterNames;
	}

	/**
	 * Negative ids are ignored and keep the current highlight; ids past the end are stored and
	 * highlight nothing.
	 */
	public void setActiveId(int i) {
		if (i >= 0) {
			activeId = i;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return icons.length;
	}

	/**
	 * Returns the position itself rather than a data object, since each cell's content is read
	 * from the arrays by index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("FilterAdapter", "getView position =" + position + " mActiveId = " + activeId);

		EditChildHolder holder;
		// Inflates against the parent with attachToRoot false so the grid attaches the row itself;
		// the holder stored in the tag spares later lookups.
		if (convertView == null) {
			Log.i("FilterAdapter", "convertView == null");
			convertView = this.inflater.inflate(R.layout.grid_edit_child, parent, false);
			holder = new EditChildHolder(this);
			holder.text = (TextView) convertView.findViewById(R.id.text_file);
			holder.imageFile = (ImageView) convertView.findViewById(R.id.img_file);
			holder.roundCorner = (ImageView) convertView.findViewById(R.id.img_roundcorner);
			convertView.setTag(holder);
		} else {
			holder = (EditChildHolder) convertView.getTag();
		}

		// Background, text and colour are set on both branches, so a recycled row never keeps the
		// previous cell's highlight.
		holder.imageFile.setBackgroundResource(icons[position]);
		if (position == activeId) {
			holder.roundCorner.setBackgroundResource(R.drawable.bg_multi_root_round_selected);
			holder.text.setText(names[position]);
			holder.text.setTextColor(context.getResources().getColor(R.color.EditItemSelectColor));
		} else {
			holder.roundCorner.setBackgroundResource(R.drawable.bg_multi_root_round_normal);
			holder.text.setText(names[position]);
			holder.text.setTextColor(context.getResources().getColor(R.color.EditItemUnselectColor));
		}

		return convertView;
	}

}
