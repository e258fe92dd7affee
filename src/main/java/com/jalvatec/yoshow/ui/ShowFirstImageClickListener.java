package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows the first image, hides the second and reports index 0. It mirrors
 * ShowSecondImageClickListener.
 */
class ShowFirstImageClickListener implements View.OnClickListener {

	private final ImageView shownView;
	private final ImageView hiddenView;
	private final IndexListener indexListener;

	ShowFirstImageClickListener(ImageView shownView, ImageView hiddenView, IndexListener indexListener) {
		this.shownView = shownView;
		this.hiddenView = hiddenView;
		this.indexListener = indexListener;
	}

  @Override
  public void onClick(View v) {
      shownView.setVisibility(View.VISIBLE);
      hiddenView.setVisibility(View.INVISIBLE);
      indexListener.onIndexSelected(0);
  }
}
