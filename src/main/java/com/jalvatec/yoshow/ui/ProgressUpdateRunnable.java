/*
 * Main-thread progress push. The percent is completedSteps * 100 / totalSteps, so 242 of 484 gives
 * 50, and the activity is updated only when the percent differs from lastPercent.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.Logger;

class ProgressUpdateRunnable implements Runnable {
    final PreviewController controller;

    ProgressUpdateRunnable(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        int percent = controller.completedSteps * 100 / controller.totalSteps;
        Logger.logDebug("percent = " + percent);
        if (Math.abs(percent - controller.lastPercent) > 0) {
            controller.activity.updateProgress(percent);
            controller.lastPercent = percent;
        }
    }
}
