/*
 * Base class with one empty hook for each kind of service result. Most hooks get the project path,
 * the result and an Exception argument. onProjectRenamed, onAspectRatioChanged,
 * onScaleTypeChanged, onExportProgress and onExportCanceled get no exception.
 */
package com.jalvatec.yoshow.service;

import com.jalvatec.yoshow.videoeditor.EditorInfo;
import com.jalvatec.yoshow.videoeditor.MusicTrack;
import com.jalvatec.yoshow.videoeditor.VideoClip;

import java.util.List;

/**
 * Listener for the results ApiService.dispatchResult delivers on the main thread. Every method
 * does nothing here, so a listener overrides only the results it cares about.
 */
public abstract class ApiCallback {

    public void onProjectLoaded(String path, ProjectInfo projectInfo, List<VideoClip> clips,
                                MusicTrack music, EditorInfo editorInfo, Exception e) {
    }

    public void onProjectCreated(String path, ProjectInfo projectInfo, Exception e) {
    }

    /**
     * No path here: the result is the list of all projects rather than one project.
     */
    public void onProjectsLoaded(List<ProjectInfo> projects, Exception e) {
    }

    public void onProjectRenamed() {
    }

    public void onThemeChanged(String path, List<VideoClip> clips, Exception e) {
    }

    public void onMusicChanged(String path, MusicTrack music, Exception e) {
    }

    public void onSpeedChanged(String path, int speed, Exception e) {
    }

    public void onMediaItemsChanged(String path, List<VideoClip> clips, Exception e) {
    }

    public void onAspectRatioChanged(String path, int aspectRatio) {
    }

    public void onScaleTypeChanged(String path, int scaleType) {
    }

    public void onExportProgress(String path, String filename, int progress) {
    }

    public void onExportComplete(String path, String filename, Exception e, boolean cancelled) {
    }

    public void onExportCanceled(String path, String filename) {
    }
}
