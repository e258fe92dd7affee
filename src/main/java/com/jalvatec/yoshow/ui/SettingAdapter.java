/*
 * Supplies the rows of the settings list: each row shows a title from settingTitles and a value
 * from valueTexts at the same index, read from SettingActivity each time a row is bound, so
 * callers change those arrays and then call notifyDataSetChanged. Row views are recycled through
 * SettingItemViewHolder.
 */
package com.jalvatec.yoshow.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.photoslideshow.videoeditorphoto.R;
import com.jalvatec.yoshow.Logger;

/**
 * One row per entry in settingTitles; valueTexts must be at least as long, since getView indexes both
 * by the same position.
 */
class SettingAdapter extends BaseAdapter {
  final SettingActivity activity;
  private Context context = null;
  private LayoutInflater inflater = null;

  public SettingAdapter(SettingActivity activity, Context context) {
    super();
    this.activity = activity;
    if (context != null) {
      this.context = context;
      // The inflater is fetched once here and reused for every new row.
      inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
  }

  @Override
  public int getCount() {
    // The row count follows settingTitles alone.
    return activity.settingTitles.length;
  }

  @Override
  public Object getItem(int arg0) {
    // The position itself serves as both item and id.
    return arg0;
  }

  @Override
  public long getItemId(int arg0) {
    return arg0;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    SettingItemViewHolder holder;
    Logger.logDebug("getView pos = " + pos);
    // A null view means no recycled row is available, so a new one is inflated and its two text
    // views cached in a holder on its tag; a recycled view reuses that holder and skips
    // findViewById.
    if (view == null) {
      view = inflater.inflate(R.layout.setting_item, parent, false);
      holder = new SettingItemViewHolder();
      holder.nameView = (TextView) view.findViewById(R.id.setting_item_name);
      holder.valueView = (TextView) view.findViewById(R.id.setting_item_value);
      view.setTag(holder);
    } else {
      holder = (SettingItemViewHolder) view.getTag();
    }
    // Text is set on both paths, since a recycled view still shows the row it last held.
    holder.nameView.setText(activity.settingTitles[pos]);
    holder.valueView.setText(activity.valueTexts[pos]);
    return view;
  }
}
