/*
 * Posted by prepareDisplay to the main thread: it shows the computed total time and the current
 * progress, and hides the play button.
 */
package com.jalvatec.yoshow.ui;

class ReadyPlaybackRunnable implements Runnable {
    final PreviewController controller;

    ReadyPlaybackRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.activity.updateTotalTime(controller.totalTime);
        controller.activity.updateProgress(controller.lastPercent);
        controller.activity.hidePlayButton();
    }
}
