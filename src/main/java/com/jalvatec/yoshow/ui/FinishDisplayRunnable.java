/*
 * Runs on the main thread to set the activity's preview state to 1 after the frame loop ends.
 */
package com.jalvatec.yoshow.ui;

class FinishDisplayRunnable implements Runnable {
    final PreviewController controller;

    FinishDisplayRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.activity.setPreviewState(1);
    }
}
