package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class EditMusicClickListener implements View.OnClickListener {
  final VideoPreviewActivity activity;

  EditMusicClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Playback is stopped before leaving when a controller exists.
    if (activity.previewController != null) {
      activity.previewController.stopPlayback();
    }

    Intent intent = new Intent(activity, MusicEditActivity.class);
    intent.setAction("android.intent.action.EDIT");

    ArrayList<String> photoPaths = new ArrayList<String>();
    for (int i = 0; i < activity.clips.size(); i++) {
      photoPaths.add(activity.clips.get(i).getPath());
    }
    // Music path, start and end come from the editor, not from the activity's musicStart and
    // musicEnd fields.
    String audioName = activity.editor.getPath();
    intent.putExtra("path", activity.projectPath);
    intent.putExtra("music_path", audioName);
    intent.putExtra("music_start", activity.editor.getStartTime());
    intent.putExtra("music_end", activity.editor.getEndTime());
    // Request code 1 separates this result from the photo editor's 0.
    activity.startActivityForResult(intent, 1);
  }
}
