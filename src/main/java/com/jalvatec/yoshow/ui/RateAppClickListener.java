/*
 * Handles the feedback dialog's rate button: marks the feedback as given, then opens the app's
 * store page in whatever viewer the system picks.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * "Rate now" button listener for the feedback dialog in ProjectsActivity.
 */
class RateAppClickListener implements DialogInterface.OnClickListener {
  final ProjectsActivity activity;
  private final SharedPreferences preferences;

  RateAppClickListener(ProjectsActivity activity, SharedPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Sets the same "alreadyrate" flag as FeedbackEmailClickListener, and commit() stores it
    // before the store page opens.
    preferences.edit().putBoolean("alreadyrate", true).commit();
    String appName = "com.photoslideshow.videoeditorphoto";
    // The page is built from this fixed package name, so a change of package name needs this
    // string changed too.
    Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + appName);
    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    activity.startActivity(marketIntent);
  }
}
