/*
 * Shows the first of two image views and hides the second with INVISIBLE, so the hidden view keeps
 * its layout space. It then reports index 0 to the listener.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.ImageView;

class ShowFirstImageClickListener implements View.OnClickListener {

	private final ImageView firstView;
	private final ImageView secondView;
	private final IndexListener indexListener;

	ShowFirstImageClickListener(ImageView firstView, ImageView secondView, IndexListener indexListener) {
		this.firstView = firstView;
		this.secondView = secondView;
		this.indexListener = indexListener;
	}

  @Override
  public void onClick(View v) {
      firstView.setVisibility(View.VISIBLE);
      secondView.setVisibility(View.INVISIBLE);
      indexListener.onIndexSelected(0);
  }
}
