/*
 * Runs on the controller's looper thread. playState 2 makes the frame loop keep polling without
 * advancing, and the music is paused if a player has been created.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.Logger;

class PausePlaybackRunnable implements Runnable {
    final PreviewController controller;

    PausePlaybackRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Logger.logDebug("pausePreviewPlayback running ...");
        controller.playState = 2;
        if (controller.player != null)
            controller.player.pause();
    }
}
