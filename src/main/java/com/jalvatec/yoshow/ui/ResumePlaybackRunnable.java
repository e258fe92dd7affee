/*
 * Runs on the looper thread. playState 0 lets the next frame tick continue from the same phase and
 * step, and the music resumes if a player exists.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.Logger;

class ResumePlaybackRunnable implements Runnable {
    final PreviewController controller;

    ResumePlaybackRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Logger.logDebug("resumePreviewPlayback running ...");
        controller.playState = 0;

        if (controller.player != null) {
            controller.player.resume();
        }
    }
}
