/*
 * Reports speed 1, the value SpeedDialogBuilder marks with the slow tick, to the given
 * SpeedSelectListener on each click.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;

class SlowSpeedClickListener implements View.OnClickListener {
  private final SpeedSelectListener speedListener;

  SlowSpeedClickListener(SpeedSelectListener speedListener) {
    this.speedListener = speedListener;
  }

  @Override
  public void onClick(View v) {
    speedListener.onSpeedSelected(1);
  }
}
