/*
 * Decides on each launch whether to ask the user to rate the app, keeping a launch count, the
 * first-launch time and an opt-out flag in the private "apprater" preferences. When the thresholds
 * pass, it schedules a localized rating dialog five seconds later. Choosing Rate or No, Thanks
 * sets the opt-out flag so later launches return at once, while Later leaves it unset.
 */
package com.ixletor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.gcm.GCMIntentService;

import java.util.Locale;

public class AppRater {

	/**
	 * With both thresholds at zero the checks below always pass, so the dialog is scheduled on
	 * every launch until the user opts out.
	 */
	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 0;

	public static void app_launched(final Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		final SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first-launch time is stored yet, so the current time is recorded once and
		// kept on later launches.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch +
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				// The Handler binds to the calling thread's Looper, so this needs a thread that
				// has one, such as the main thread; the same editor is passed on so the buttons
				// can write the opt-out flag.
				new Handler().postDelayed(new Runnable() {
					@Override
						public void run() {
							showRateDialog(mContext, editor);
						}
					}, 5000);				
			}
		}		
		// Commits the counter and first-launch time now, before the delayed dialog runs.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final String APP_TITLE = getApplicationName(mContext);
		String rate, later, no_thanks, message, title;
		// The language is chosen by comparing the default locale's display-language name, and any
		// other language falls back to English.
		if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("Tiếng Việt")){ //For mobile Vietnamese language
			message = "Hãy đánh giá ứng dụng " + APP_TITLE + " với 5 sao để ủng hộ nhà phát triển, xin cảm ơn!";
			rate = "Đánh giá";
			later = "Để sau";
			no_thanks = "Không, cảm ơn";
			title = "Đánh giá";
		} else { //Default for English, others
			message = "If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!";
			rate = "Rate it";
			later = "Later";
			no_thanks = "No, Thanks";
			title = "Rate";
		}
		
		AlertDialog.Builder builder;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	        builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);        
	    else 
	        builder = new AlertDialog.Builder(mContext);               
	    final AlertDialog dialog = builder.create();
		dialog.setTitle(title + " " + APP_TITLE);
		dialog.setMessage(message);

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, no_thanks, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
		}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {			
		}
		});
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GCMIntentService.getPackageName(mContext))));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static String getApplicationName(Context context) {
		return context.getString(context.getApplicationInfo().labelRes);
	}
}
