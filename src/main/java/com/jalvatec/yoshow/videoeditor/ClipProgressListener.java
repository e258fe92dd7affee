package com.jalvatec.yoshow.videoeditor;

/**
 * Receives the progress of an export, in percent from 0 to 100.
 */
public interface ClipProgressListener {

    void onProgress(VideoEditor editor, String filename, int progress);
}
