/*
 * Main-thread step after the last clip finishes: it shows the play button, sets progress to 100
 * and marks the preview state stopped (1).
 */
package com.jalvatec.yoshow.ui;

class CompletePlaybackRunnable implements Runnable {
    final PreviewController controller;

    CompletePlaybackRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.activity.showPlayButton();
        controller.activity.updateProgress(100);
        controller.activity.setPreviewState(1);
    }
}
