package com.jalvatec.yoshow.photoselect;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo cells of the chosen folder. A cell's check box is ticked while its path is among the
 * selected paths; the last tapped cell is highlighted.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private ImageLoader imageLoader;
    private List<ImageInfo> images = new ArrayList<ImageInfo>();
    private List<String> selectedPaths = new ArrayList<String>();
    private int cellWidth;
    private int cellHeight;
    private int screenWidth;
    private int screenHeight;
    private int clickedPosition = -1;

    public ImageGridAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Size in pixels of a cell's photo.
     */
    public void setCellSize(int width, int height) {
        cellWidth = width;
        cellHeight = height;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * The photos the grid shows.
     */
    public void setSelected(List<ImageInfo> images) {
        this.images = images;
    }

    /**
     * The paths of the selected photos, whose cells are ticked.
     */
    public void setSelectedPaths(ArrayList<String> paths) {
        selectedPaths = paths;
    }

    public void setClickedPosition(int position) {
        clickedPosition = position;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return images.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            int padding = (int) (2 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            // The grid has 2 columns in portrait and 4 in landscape; a cell never outgrows its column.
            int width = Math.min(cellWidth, screenWidth / (screenWidth < screenHeight ? 2 : 4));
            ImageView photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(photo, new FrameLayout.LayoutParams(width, cellHeight * width / cellWidth));
            CheckBox check = new CheckBox(context);
            // Taps go to the grid, which toggles the selection.
            check.setClickable(false);
            check.setFocusable(false);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        ImageInfo image = images.get(position);
        imageLoader.displayImage("file://" + image.getPath(), (ImageView) cell.getChildAt(0));
        ((CheckBox) cell.getChildAt(1)).setChecked(selectedPaths.contains(image.getPath()));
        boolean clicked = position == clickedPosition;
        cell.setSelected(clicked);
        cell.setBackgroundColor(clicked ? FolderListAdapter.HIGHLIGHT_COLOR : Color.TRANSPARENT);
        return cell;
    }
}
