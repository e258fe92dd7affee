/*
 * Handles the feedback dialog's email button: records that the user has responded, then offers a
 * chooser of apps that can send a plain-text email to the support address with a fixed subject.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * "Send email" button listener for the feedback dialog in ProjectsActivity.
 */
class FeedbackEmailClickListener implements DialogInterface.OnClickListener {
  final ProjectsActivity activity;
  private final SharedPreferences preferences;

  FeedbackEmailClickListener(ProjectsActivity activity, SharedPreferences preferences) {
    this.activity = activity;
    this.preferences = preferences;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Sets the same "alreadyrate" flag as RateAppClickListener, so either button marks the
    // feedback as given.
    preferences.edit().putBoolean("alreadyrate", true).commit();
    Intent Email = new Intent(Intent.ACTION_SEND);
    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
    Email.setType("text/plain");
    Email.putExtra(Intent.EXTRA_SUBJECT, "More improvement needed - PhotoStory");
    // The chooser lets the user pick the mail app each time rather than using a default.
    activity.startActivity(Intent.createChooser(Email, "Send"));
  }
}
