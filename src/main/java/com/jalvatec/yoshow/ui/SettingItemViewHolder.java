/*
 * Caches a settings row's name and value views so SettingAdapter looks them up once per row view.
 */
package com.jalvatec.yoshow.ui;

import android.widget.TextView;

class SettingItemViewHolder {
  TextView nameView;
  TextView valueView;
}
