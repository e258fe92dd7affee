/*
 * Retries startPlayback on the main thread with the saved context while the previous preview is
 * still stopping.
 */
package com.jalvatec.yoshow.ui;

class StartPlaybackRunnable implements Runnable {
    final PreviewController controller;

    StartPlaybackRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.startPlayback(controller.context);
    }
}
