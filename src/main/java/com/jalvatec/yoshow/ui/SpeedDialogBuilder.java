/*
 * Builds a speed selection dialog: it inflates the speed_change layout, shows a tick beside the
 * current speed and wires the slow, normal and fast rows to report 1, 2 and 4 to the given
 * SpeedSelectListener. Picking a row does not close the dialog by itself; the caller's listener
 * decides that, as SettingSpeedListener does by removing its dialog.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.photoslideshow.videoeditorphoto.R;

public class SpeedDialogBuilder {
  /**
   * Creates a dialog to choose a speed.
   */
  public static Dialog createSpeedDialog(Context context, SpeedSelectListener speedListener,
      DialogInterface.OnClickListener exitListener, DialogInterface.OnCancelListener cancelListener,
      int playSpeed) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.title_activity_edit_speed));
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with a null parent, since the dialog supplies the frame around it.
    View contentView = inflater.inflate(R.layout.speed_change, null);
    builder.setView(contentView);

    // set listener for normal, slow, fast speed layout of
    // speed
    View slow = contentView.findViewById(R.id.layout_slow_speed);
    View normal = contentView.findViewById(R.id.layout_normal_speed);
    View fast = contentView.findViewById(R.id.layout_fast_speed);
    ImageView slowTick = (ImageView) contentView.findViewById(R.id.slow_speed_select_icon);
    ImageView normalTick = (ImageView) contentView.findViewById(R.id.normal_speed_select_icon);
    ImageView fastTick = (ImageView) contentView.findViewById(R.id.fast_speed_select_icon);
    // Only speeds 1, 2 and 4 light a tick; any other value leaves the three ticks as the layout
    // sets them. Example: playSpeed 3 lights none.
    switch (playSpeed) {
      case 1:
        slowTick.setVisibility(View.VISIBLE);
        break;
      case 2:
        normalTick.setVisibility(View.VISIBLE);
        break;
      case 4:
        fastTick.setVisibility(View.VISIBLE);
        break;
    }
    slow.setOnClickListener(new SlowSpeedClickListener(speedListener));
    normal.setOnClickListener(new NormalSpeedClickListener(speedListener));
    fast.setOnClickListener(new FastSpeedClickListener(speedListener));

    // The cancel button runs exitListener, while a back press cancels the dialog and runs
    // cancelListener instead.
    builder.setNegativeButton(context.getString(R.string.answer_cancel), exitListener);
    builder.setCancelable(true);
    builder.setOnCancelListener(cancelListener);
    return builder.create();
  }
}
