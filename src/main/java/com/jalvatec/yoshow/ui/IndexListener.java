/*
 * Is told the index of the image the user chose to show: 0 or 1 from the show-image click
 * listeners.
 */
package com.jalvatec.yoshow.ui;

public interface IndexListener {
  void onIndexSelected(int index);
}
