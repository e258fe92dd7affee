/*
 * Runs on the looper thread. playState 1 makes the next frame tick call finishDisplay and end the
 * loop, and the music stops if a player exists.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.Logger;

class StopPlaybackRunnable implements Runnable {
    final PreviewController controller;

    StopPlaybackRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Logger.logDebug("stopPreviewPlayback running ...");
        controller.playState = 1;
        if (controller.player != null) {
            controller.player.stop();
        }
    }
}
