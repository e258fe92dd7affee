/*
 * Feeds folder entries to a list or grid, building each tile in code on first use and refilling
 * recycled tiles. setData does not notify the view, so the caller must. setRootSize must come
 * before tiles are made, because a tile's cover size is fixed when it is built. setCurrentPosition
 * redraws every tile so that only the matching one is highlighted.
 */
package com.jalvatec.yoshow.photoselect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder tiles of the picker: the cover photo, the folder's name and its photo count. The tile at
 * the current position is highlighted.
 */
public class FolderListAdapter extends BaseAdapter {
    /**
     * Fully opaque colour (alpha byte FF); ImageGridAdapter also uses it for its clicked cell.
     */
    static final int HIGHLIGHT_COLOR = 0xFF33B5E5;

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Empty until setData, so getCount is 0; setData keeps the list it is given rather than a
     * copy.
     */
    private List<ImageInfo> folders = new ArrayList<ImageInfo>();
    private int rootWidth;
    private int rootHeight;
    /**
     * Starts at 0, so the first tile is highlighted until setCurrentPosition is called.
     */
    private int currentPosition;

    public FolderListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setData(List<ImageInfo> folders) {
        this.folders = folders;
    }

    /**
     * Size in pixels of a tile's cover photo.
     */
    public void setRootSize(int width, int height) {
        rootWidth = width;
        rootHeight = height;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return folders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view must be a tile built below: cover at child 0, name at 1, count at 2.
        LinearLayout tile = (LinearLayout) convertView;
        if (tile == null) {
            tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            // Two density-independent pixels, for example 2 × 1.5 = 3 px on a screen of density
            // 1.5.
            int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
            tile.setPadding(padding, padding, padding, padding);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover size is taken once per tile, so a later setRootSize affects only tiles
            // built after it.
            tile.addView(cover, new LinearLayout.LayoutParams(rootWidth, rootHeight));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            tile.addView(name);
            tile.addView(new TextView(context));
        }
        ImageInfo folder = folders.get(position);
        imageLoader.displayImage("file://" + folder.getPath(), (ImageView) tile.getChildAt(0));
        ((TextView) tile.getChildAt(1)).setText(folder.getName());
        ((TextView) tile.getChildAt(2)).setText(String.valueOf(folder.getCount()));
        boolean current = position == currentPosition;
        tile.setSelected(current);
        tile.setBackgroundColor(current ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
        return tile;
    }
}
