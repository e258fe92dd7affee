/*
 * Applies editor-service results to VideoPreviewActivity and restarts the preview when they change
 * what is shown. Project creation and loading take effect only when the callback path equals
 * activity.projectPath. A successful load copies clips, music range, speed, ratio and scale into
 * the activity before startPlayback; a failure clears projectPath. Speed and theme changes replace
 * their state and call restartPreview.
 */
package com.jalvatec.yoshow.ui;

import android.widget.Toast;

import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.service.ApiCallback;
import com.jalvatec.yoshow.service.ProjectInfo;
import com.jalvatec.yoshow.videoeditor.EditorInfo;
import com.jalvatec.yoshow.videoeditor.MusicTrack;
import com.jalvatec.yoshow.videoeditor.VideoClip;

import java.util.List;

class PlaybackStateListener extends ApiCallback {
    final VideoPreviewActivity activity;

    PlaybackStateListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpeedChanged(String path, int speed, Exception e) {
        // A failed speed change leaves the current speed and the preview untouched.
        if (e == null) {
            activity.playSpeed = speed;
            activity.restartPreview();
        }
    }

    @Override
    public void onProjectCreated(String path, ProjectInfo projectInfo, Exception e) {
        Logger.logDebug("onVideoEditorCreated");
        // Results for any other path are ignored, so a callback for an earlier project cannot
        // overwrite the current one.
        if (path.equals(activity.projectPath)) {
            if (e != null) {
                activity.projectPath = null;
                Toast.makeText(activity, "an error happens", Toast.LENGTH_LONG).show();
            } else
                activity.projectInfo = projectInfo;
        }
    }

    @Override
    public void onProjectLoaded(String path, ProjectInfo projectInfo, List<VideoClip> clips,
                                    MusicTrack music, EditorInfo editorInfo, Exception e) {
        Logger.logDebug("onVideoEditorLoaded");
        if (path.equals(activity.projectPath)) {
            if (e == null && projectInfo != null) {
                activity.clips.clear();
                // The list is cleared first, so a reload does not append duplicates, and each clip
                // is added as new VideoClip(origClip).
                for (int i = 0; i < clips.size(); i++) {
                    VideoClip origClip = clips.get(i);
                    VideoClip newClip = new VideoClip(origClip);
                    activity.clips.add(newClip);
                }

                Logger.logDebug("Music name = " + music.getPath());
                // The music fields are set one by one on the activity's existing track object
                // instead of replacing it.
                activity.music.setPath(music.getPath());
                activity.music.setStartTime(music.getStartTime());
                activity.music.setEndTime(music.getEndTime());

                activity.playSpeed = editorInfo.getSpeed();
                activity.aspectRatio = editorInfo.getAspectRatio();
                activity.scaleType = editorInfo.getScaleType();

                Logger.logDebug("onVideoEditorLoaded: mSpeed = " + activity.playSpeed);

                // Playback starts only after the clips, speed and scale type are set, because
                // prepareDisplay reads clips.size(), playSpeed and scaleType.
                activity.previewController.startPlayback(activity);

                if (activity.projectInfo == null)
                    activity.projectInfo = projectInfo;

                activity.projectPath = path;

                // effectId and themeId are taken from the first clip's filter id and theme.
                if (activity.clips.size() > 0) {
                    int effectId = activity.clips.get(0).getFilterId();
                    int themeId = activity.clips.get(0).getTheme();
                    activity.effectId = effectId;
                    activity.themeId = themeId;

                    // childGridMode 0 highlights the effect id in the child grid; any other mode
                    // highlights the theme id.
                    if (activity.childGridMode == 0)
                        activity.childAdapter.setActiveId(effectId);
                    else
                        activity.childAdapter.setActiveId(themeId);
                }
            } else
                activity.projectPath = null;
        }
    }

    @Override
    public void onThemeChanged(String path, List<VideoClip> clips, Exception e) {
        Logger.logDebug("onVideoEditorThemeSet");
        // The result is used whenever a clip list comes back; neither the path nor the exception
        // is consulted.
        if (clips != null) {
            activity.clips.clear();
            for (int i = 0; i < clips.size(); i++) {
                VideoClip origClip = clips.get(i);
                VideoClip newClip = new VideoClip(origClip);
                activity.clips.add(newClip);
            }

            activity.restartPreview();
        } else {
            Logger.logDebug("onVideoEditorThemeSet err: imageItems = null");
        }
    }
}
