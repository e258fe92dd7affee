/*
 * Maps settings rows to dialogs: row 0 opens dialog 0, which SettingSpeedDialogClickListener
 * removes, and row 1 opens dialog 2, which SettingScaleTypeDialogClickListener removes; other rows
 * do nothing.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for setting items in the SettingActivity list.
 */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
  final SettingActivity activity;

  SettingItemClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (position) {
      case 0:
        activity.showDialog(0, null);
        break;
      case 1:
        activity.showDialog(2, null);
        break;
    }
  }
}
