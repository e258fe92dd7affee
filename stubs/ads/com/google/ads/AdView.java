// Stand-in for the Google ad service (com.google.ads): every load answers "no ad"; no ad is ever shown.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** The banner: an empty view, as no ad ever arrives. */
public class AdView extends View {

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner: no ad");
    }
}
