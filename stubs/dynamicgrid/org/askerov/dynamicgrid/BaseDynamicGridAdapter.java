// Stand-in for DynamicGrid's adapter base (org.askerov.dynamicgrid.BaseDynamicGridAdapter): a BaseAdapter over a List.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Holds the list itself, not a copy, so a reorder of that list by DynamicGridUtils.reorder shows on the next bind.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private List<?> items;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.items = items;
    }

    public void set(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
