/*
 * Reports speed 2, the value SpeedDialogBuilder marks with the normal tick, to the given
 * SpeedSelectListener on each click.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;

class NormalSpeedClickListener implements View.OnClickListener {
  private final SpeedSelectListener speedListener;

  NormalSpeedClickListener(SpeedSelectListener speedListener) {
    this.speedListener = speedListener;
  }

  @Override
  public void onClick(View v) {
    speedListener.onSpeedSelected(2);
  }
}
