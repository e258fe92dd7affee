/*
 * Reports speed 4, the value SpeedDialogBuilder marks with the fast tick, to the given
 * SpeedSelectListener on each click.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;

class FastSpeedClickListener implements View.OnClickListener {
  private final SpeedSelectListener speedListener;

  FastSpeedClickListener(SpeedSelectListener speedListener) {
    this.speedListener = speedListener;
  }

  @Override
  public void onClick(View v) {
    speedListener.onSpeedSelected(4);
  }
}
