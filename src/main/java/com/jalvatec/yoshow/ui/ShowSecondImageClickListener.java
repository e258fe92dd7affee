/*
 * The counterpart of ShowFirstImageClickListener: it hides the first image view with INVISIBLE,
 * shows the second and reports index 1 to the listener.
 */
package com.jalvatec.yoshow.ui;

import android.view.View;
import android.widget.ImageView;

class ShowSecondImageClickListener implements View.OnClickListener {

	private final ImageView firstView;
	private final ImageView secondView;
	private final IndexListener indexListener;

	ShowSecondImageClickListener(ImageView firstView, ImageView secondView, IndexListener indexListener) {
		this.firstView = firstView;
		this.secondView = secondView;
		this.indexListener = indexListener;
	}

  @Override
  public void onClick(View v) {
      firstView.setVisibility(View.INVISIBLE);
      secondView.setVisibility(View.VISIBLE);
      indexListener.onIndexSelected(1);
  }
}
