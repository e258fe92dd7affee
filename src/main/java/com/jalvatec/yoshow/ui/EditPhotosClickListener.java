/*
 * Opens the photo editor: stops any running preview, copies each clip's path and title text into
 * two parallel lists and starts ChangePhotoActivity for a result under request code 0, passing the
 * project path with them.
 */
package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class EditPhotosClickListener implements View.OnClickListener {
  final VideoPreviewActivity activity;

  EditPhotosClickListener(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.previewController != null) {
      activity.previewController.stopPlayback();
    }

    Intent intent = new Intent(activity, ChangePhotoActivity.class);
    intent.setAction(Intent.ACTION_EDIT);

    ArrayList<String> photoPaths = new ArrayList<String>();
    ArrayList<String> photoTitles = new ArrayList<String>();
    // Both lists are filled in clip order, so index i of "all_path" and "all_titles" describes the
    // same clip; an empty clip list sends two empty lists.
    for (int i = 0; i < activity.clips.size(); i++) {
      photoPaths.add(activity.clips.get(i).getPath());
      // getTitle() is dereferenced for every clip, so each clip needs a title object.
      photoTitles.add(activity.clips.get(i).getTitle().getText());
    }
    intent.putExtra("path", activity.projectPath);
    intent.putStringArrayListExtra("all_path", photoPaths);
    intent.putStringArrayListExtra("all_titles", photoTitles);
    activity.startActivityForResult(intent, 0);
  }
}
