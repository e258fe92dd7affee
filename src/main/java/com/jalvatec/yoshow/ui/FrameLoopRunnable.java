/*
 * Drives playback on the controller's looper thread by re-posting itself every 33 ms. State 0
 * advances one frame and 2 (paused) only keeps polling. State 1 (stopped), or any other value,
 * calls no further post, and state 1 also calls finishDisplay.
 */
package com.jalvatec.yoshow.ui;

class FrameLoopRunnable implements Runnable {
    final PreviewController controller;

    FrameLoopRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (controller.playState) {
            case 0:
                controller.advanceFrame();
                controller.handler.postDelayed(this, 33L);
                break;

            case 1:
                controller.finishDisplay();
                break;

            case 2:
                controller.handler.postDelayed(this, 33L);
                break;
        }
    }
}
