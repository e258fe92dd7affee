/*
 * Opens the music editor for the current project: stops any running preview, then starts
 * MusicEditActivity with the project path and the music track's path, start and end times, waiting
 * for a result under request code 1.
 */
package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.view.View;

class EditMusicClickListener implements View.OnClickListener {
  final VideoPreviewActivity activity;

  EditMusicClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // previewController may be null, so playback is only stopped when one exists.
    if (activity.previewController != null) {
      activity.previewController.stopPlayback();
    }

    Intent intent = new Intent(activity, MusicEditActivity.class);
    intent.setAction(Intent.ACTION_EDIT);

    // Music path, start and end come from the project's music track.
    String musicPath = activity.music.getPath();
    intent.putExtra("path", activity.projectPath);
    intent.putExtra("music_path", musicPath);
    intent.putExtra("music_start", activity.music.getStartTime());
    intent.putExtra("music_end", activity.music.getEndTime());
    // Request code 1 differs from the 0 used by EditPhotosClickListener, so the two returns can be
    // told apart.
    activity.startActivityForResult(intent, 1);
  }
}
