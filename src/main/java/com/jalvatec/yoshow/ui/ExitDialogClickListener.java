/*
 * Handles the feedback dialog's exit button by saving the dialog counters and then closing
 * ProjectsActivity.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "Exit" button listener for the feedback dialog in ProjectsActivity.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {
  final ProjectsActivity activity;
  private final SharedPreferences preferences;
  private final int skipTime;
  private final int lastUse;

  ExitDialogClickListener(ProjectsActivity activity, SharedPreferences preferences, int skipTime,
      int lastUse) {
    this.activity = activity;
    this.preferences = preferences;
    this.skipTime = skipTime;
    this.lastUse = lastUse;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Saves skipTime plus one as the new skip count and lastUse as given; commit() writes
    // synchronously, so both values are stored before finish() runs. Example: skipTime 2 is saved
    // as 3.
    preferences.edit().putInt("skiptime", skipTime + 1)
        .putInt("lastuse", lastUse).commit();
    activity.finish();
  }
}
