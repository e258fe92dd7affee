/*
 * Runs prepareDisplay on the controller's looper thread; startPlayback posts it ahead of
 * FrameLoopRunnable.
 */
package com.jalvatec.yoshow.ui;

class PrepareDisplayRunnable implements Runnable {
    final PreviewController controller;

    PrepareDisplayRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.prepareDisplay();
    }
}
