/*
 * Shows two kinds of Google Mobile Ads from an activity: a banner pinned to the bottom of the
 * window's decor view, and an interstitial that is loaded first and displayed only once the ad
 * arrives. Both requests mark the emulator as a test device, and the banner request also lists a
 * second named test device.
 */
package com.ixletor;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class AdManager {

	public static void showBannerAd(final Activity activity) { 
		// Returns before creating any view when the activity fails the AppUtils check.
		if(!AppUtils.isActivityValid(activity)) return;			
		AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID"); 
        AdRequest adRequest = new AdRequest(); 
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        adRequest.addTestDevice("p700i"); 
        adView.loadAd(adRequest);         
        // The banner is attached straight to the window's root view; when that root is neither a
        // RelativeLayout nor a FrameLayout, the ad is still requested but never added to the
        // screen.
        ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
        if (vg instanceof RelativeLayout) {
		    // If the layout is a relative layout: put banner at the bottom of the screen
		    RelativeLayout rltView = ((RelativeLayout)vg);
		    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    rltView.addView(adView,p);
		} else if (vg instanceof FrameLayout) {
		    FrameLayout frameLayout = ((FrameLayout)vg);
		    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    p.gravity = Gravity.BOTTOM;
		    frameLayout.addView(adView,p);
		} 
	}
	
	public static void showInterstitialAd(final Activity activity) {
		final InterstitialAd mInterstitialAd = new InterstitialAd(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		// The listener is set before loading starts so the asynchronous receive callback cannot be
		// missed; only onReceiveAd acts, and the other callbacks are empty.
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onDismissScreen(Ad arg0) {				
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {				
			}

			@Override
			public void onLeaveApplication(Ad arg0) {			
			}

			@Override
			public void onPresentScreen(Ad arg0) {				
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				// The ad can arrive after the activity is gone, so it is shown only if the
				// activity still passes the check at that moment.
				if(AppUtils.isActivityValid(activity)){
					mInterstitialAd.show();
				}
			}
			
		});
		start(mInterstitialAd);
	}
	
	private static void start(InterstitialAd mInterstitialAd) {
        AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        mInterstitialAd.loadAd(adRequest);
    }
}
