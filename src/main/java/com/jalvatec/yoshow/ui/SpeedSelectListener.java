package com.jalvatec.yoshow.ui;

/**
 * The SpeedDialogBuilder rows only send 1, 2 or 4.
 */
public interface SpeedSelectListener {
  /**
   * Called when a new speed has been selected.
   * 
   * @param speed The new speed selected.
   */
  void onSpeedSelected(int speed);
}
