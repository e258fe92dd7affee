/*
 * Records image-load callbacks from the GPUImage view for the preview controller. Index 0 marks
 * the first image loaded and any other index marks the next one. prepareDisplay clears
 * previewReady, so the first callback after it starts the music track when the controller is
 * playing and then sets previewReady, which lets advanceFrame begin its phases.
 */
package com.jalvatec.yoshow.ui;

import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.service.MusicPlayer;

class ImageLoadedListener implements jp.co.cyberagent.android.gpuimage.OnImageLoadedListener {
    final PreviewController controller;

    ImageLoadedListener(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void onImageLoaded(int imageIndex) {
        Logger.logDebug("startPreviewPlayback: onImageLoaded imageIdx = " + imageIndex);
        if (imageIndex == 0) {
            controller.firstImageLoaded = true;
        } else {
            controller.secondImageLoaded = true;
        }

        if (!controller.previewReady) {
            if (controller.playState == 0) {
                controller.player = new MusicPlayer(controller.context);
                controller.player.play(controller.activity.music.getPath(),
                        controller.activity.music.getStartTime(), controller.activity.music.getEndTime());
            }
            controller.previewReady = true;
        }
    }
}
