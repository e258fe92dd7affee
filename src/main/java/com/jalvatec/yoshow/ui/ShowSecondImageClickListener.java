package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Hides the first image, shows the second and reports index 1, so the listener knows which view is
 * visible.
 */
class ShowSecondImageClickListener implements View.OnClickListener {

	private final ImageView shownView;
	private final ImageView hiddenView;
	private final IndexListener indexListener;

	ShowSecondImageClickListener(ImageView shownView, ImageView hiddenView, IndexListener indexListener) {
		this.shownView = shownView;
		this.hiddenView = hiddenView;
		this.indexListener = indexListener;
	}

  @Override
  public void onClick(View v) {
      shownView.setVisibility(View.INVISIBLE);
      hiddenView.setVisibility(View.VISIBLE);
      indexListener.onIndexSelected(1);
  }
}
