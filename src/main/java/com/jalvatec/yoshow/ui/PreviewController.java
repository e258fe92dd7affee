/*
 * Plays a slideshow preview on its own looper thread. The constructor starts the thread, run()
 * creates the handler, and the public methods post runnables to that handler to start, pause,
 * resume or stop playback. startPlayback queues prepareDisplay, which computes timings and loads
 * clip 0, and then FrameLoopRunnable, which calls advanceFrame every 33 ms. Each clip passes
 * through a color-animation phase and then a transition into the preloaded next image. Progress
 * and completion go to the main thread through uiHandler, and playState, previewReady and the step
 * counters are read by runnables on both threads and by the image-load listener.
 */
package com.jalvatec.yoshow.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jalvatec.yoshow.Logger;
import com.jalvatec.yoshow.media.TitleOverlay;
import com.jalvatec.yoshow.service.FilterFactory;
import com.jalvatec.yoshow.service.MusicPlayer;
import com.jalvatec.yoshow.util.FilterTween;
import com.jalvatec.yoshow.util.UriUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

class PreviewController extends Thread {

    final VideoPreviewActivity activity;

    private final GPUImageView imageView;

    // Properties for playing
    private final int frameInterval = 33; // 1.0 s / 30 (fps)
    private int initialDelay = 100; // 100ms delay
    /**
     * Timings are in milliseconds. The display time is divided by playSpeed but the transition
     * time is not.
     */
    private int transitionDuration = 1000; // 1000ms
    private int displayDuration = 3000; // 3000ms
    long totalTime = 0;
    int lastPercent = 0;
    boolean firstImageLoaded = false;
    /**
     * Cleared before each next-image load and set by ImageLoadedListener, or directly for the last
     * clip. Phase 1 waits for it before starting a transition.
     */
    volatile boolean secondImageLoaded = false;
    /**
     * Stays false until the first image-load callback after prepareDisplay; until then
     * advanceFrame stays in phase 0 without advancing.
     */
    volatile boolean previewReady = false;
    // = 0 : Playing preview
    // = 1 : Stop preview
    // = 2 : Pause preview
    int playState = 1;

    /**
     * Handler of this thread's looper, null until run() has executed. Every post method checks it,
     * so a call made before then does nothing.
     */
    Handler handler;

    Context context;

    private int currentIndex;

    private jp.co.cyberagent.android.gpuimage.GPUImageFilter mediaSource;
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter transitionFilter;
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter colorFilter;
    private jp.co.cyberagent.android.gpuimage.GPUImageFilter activeFilter;
    private FilterTween sourceTween;
    private FilterTween transitionTween;
    private FilterTween colorTween;

    // Properties for showing progress
    private int stepPhase = 0;  // Phases:
    // 0: start the color animation of the current photo and load the next photo
    // 1: color animation of the current photo
    // 2: set up the transition filter
    // 3: transition to the next photo
    int totalSteps = 0;
    /**
     * Frames in one clip's color phase: (3000 / playSpeed) / 33, for example 90 at speed 1 and 45
     * at speed 2.
     */
    private int colorSteps = 0;
    /**
     * Frames in one transition: 1000 / 33 = 30 at any speed.
     */
    private int transitionSteps = 0;
    private int phaseStep = 0;
    int completedSteps = 0;

    /**
     * Created by ImageLoadedListener when playback begins. It is null until then, which is why the
     * pause, resume and stop runnables check it.
     */
    MusicPlayer player;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private jp.co.cyberagent.android.gpuimage.OnImageLoadedListener imageListener;

    /**
     * Starts the thread at once. Posts made before run() has created the handler are skipped,
     * because handler is still null.
     */
    public PreviewController(VideoPreviewActivity activity, final GPUImageView imageView) {
        super();
        this.activity = activity;
        this.imageView = imageView;
        this.start();
    }

    /**
     * Runs on the looper thread and needs at least one clip, since it loads clip 0 at once.
     * playSpeed must not be 0. For example, 4 clips at speed 1 give totalTime = (1000 + 3000) * 4
     * = 16000 ms and totalSteps = 4 * (4000 / 33) = 4 * 121 = 484.
     */
    final void prepareDisplay() {
        this.playState = 0;
        this.currentIndex = 0;
        this.lastPercent = 0;
        totalTime = (this.transitionDuration + (displayDuration / activity.playSpeed))
                * activity.clips.size();

        Logger.logDebug("prepareDisplay: mTotalTime = " + totalTime);

        totalSteps = 0;
        int trTimePerPhoto = 0, colorTimePerPhoto = 0;
        for (int i = 0; i < activity.clips.size(); i++) {
            colorTimePerPhoto = displayDuration;
            trTimePerPhoto = transitionDuration;
            totalSteps += (colorTimePerPhoto / activity.playSpeed + trTimePerPhoto)
                    / this.frameInterval;
        }

        this.colorSteps = (colorTimePerPhoto / activity.playSpeed) / this.frameInterval;
        this.transitionSteps = trTimePerPhoto / this.frameInterval;

        this.completedSteps = 0;

        Logger.logDebug("prepareDisplay: mTotalStepNumber = " + this.totalSteps);
        Logger.logDebug("prepareDisplay: mColorStep = " + this.colorSteps);
        Logger.logDebug("prepareDisplay: mTransitionStep = " + this.transitionSteps);

        this.stepPhase = 0;
        // The flags are reset before the new listener is attached and the first image is
        // requested, so the callback from that load is the one that sets them.
        this.previewReady = false;
        this.firstImageLoaded = false;
        this.secondImageLoaded = false;

        imageListener = new ImageLoadedListener(this);
        imageView.setOnImageLoadedListener(imageListener);
        imageView.setScaleType(activity.scaleType);
        Logger.logDebug("setScaleType mScaleType = " + activity.scaleType);

        // Clip 0's filter becomes mediaSource and is also passed with every later image to
        // prepareNextImage.
        mediaSource = FilterFactory.createFilter(activity, activity.clips.get(0).getFilterId());
        sourceTween = new FilterTween(mediaSource);

        String path = this.activity.clips.get(0).getPath();
        TitleOverlay titleInfo = activity.clips.get(0).getTitle();
        Uri uri = UriUtils.toUri(context, path);
        this.imageView.setImage(uri, mediaSource, titleInfo);

        uiHandler.post(new ReadyPlaybackRunnable(this));
    }

    /**
     * Called on every frame tick while playState is 0. Phase 0 sets up the clip's color filter and
     * starts loading the next image. Phase 1 animates the color filter over colorSteps frames,
     * phase 2 installs the transition filter, and phase 3 animates the transition over
     * transitionSteps frames, then shows the next image and moves to the next clip.
     */
    final void advanceFrame() {
        if (!previewReady) {
            this.stepPhase = 0;
        } else {
            switch (this.stepPhase) {
                case 0:
                    float centerX = activity.clips.get(currentIndex).getAnimation().getScale();
                    float centerY = activity.clips.get(currentIndex).getAnimation().getShiftX();
                    float biasY = activity.clips.get(currentIndex).getAnimation().getShiftY();

                    colorFilter = new jp.co.cyberagent.android.gpuimage.GPUImageColorFilter(centerX,
                            centerY, biasY);

                    imageView.setFilter(colorFilter);
                    colorTween = new FilterTween(colorFilter);
                    this.phaseStep = 0;
                    // phaseStep is 0 here, so the tween starts at 0. Later frames pass phaseStep *
                    // 100 / colorSteps, for example 45 * 100 / 90 = 50 halfway through at speed 1.
                    colorTween.adjust(this.phaseStep * 100 / this.colorSteps);
                    // Every clip except the last starts loading its successor now, so the image
                    // can be ready by the transition. The last clip has no successor, so the flag
                    // is set directly.
                    if (this.currentIndex < activity.clips.size() - 1) {
                        String nextPath = activity.clips.get(currentIndex + 1).getPath();
                        Uri nextUri = UriUtils.toUri(context, nextPath);
                        this.secondImageLoaded = false;
                        TitleOverlay titleInfo = this.activity.clips.get(currentIndex + 1).getTitle();
                        imageView.prepareNextImage(nextUri, mediaSource, titleInfo);
                    } else {
                        this.secondImageLoaded = true;
                        imageView.clearNextImage();
                    }
                    imageView.requestRender();
                    this.phaseStep++;
                    this.completedSteps++;
                    this.stepPhase = 1;
                    break;
                case 1:
                    colorTween.adjust(this.phaseStep * 100 / this.colorSteps);
                    imageView.requestRender();
                    // The color phase holds on its final frame until the next image reports
                    // loaded, so a slow load stretches the phase without advancing progress.
                    if (this.phaseStep < this.colorSteps - 1) {
                        this.phaseStep++;
                        this.completedSteps++;
                    } else {
                        Logger.logDebug("mSecondImageReady = " + this.secondImageLoaded);
                        if (this.secondImageLoaded == true) {
                            this.stepPhase = 2;
                        }
                    }
                    break;
                case 2:
                    imageView.requestRender();
                    // The transition filter must be a GPUImageTransitionFilter, or the casts below throw.
                    this.transitionFilter = FilterFactory.createTransitionFilter(activity.clips.get(currentIndex)
                            .getTransition());
                    // The transition filter gets the complement of the clip's animation values:
                    // scale 1 - scale and shifts 0.5 - shift, so a scale of 0.2 gives 0.8.
                    float x = activity.clips.get(currentIndex).getAnimation().getScale();
                    float y = activity.clips.get(currentIndex).getAnimation().getShiftX();
                    float z = activity.clips.get(currentIndex).getAnimation().getShiftY();

                    ((jp.co.cyberagent.android.gpuimage.GPUImageTransitionFilter) this.transitionFilter)
                            .setScale(1.0f - x);
                    ((jp.co.cyberagent.android.gpuimage.GPUImageTransitionFilter) this.transitionFilter)
                            .setShiftX(0.5f - y);
                    ((jp.co.cyberagent.android.gpuimage.GPUImageTransitionFilter) this.transitionFilter)
                            .setShiftY(0.5f - z);

                    this.transitionTween = new FilterTween(this.transitionFilter);
                    this.activeFilter = this.transitionFilter;
                    imageView.setFilter(this.activeFilter);

                    this.stepPhase = 3;
                    this.phaseStep = 0;
                    this.completedSteps++;
                    break;
                case 3:
                    // This phase runs transitionSteps + 1 frames from 0 to 100. With 30 steps the
                    // values go 0, 3, 6 … 96, 100.
                    int value = this.phaseStep * 100 / this.transitionSteps;
                    Logger.logDebug("Filter adjust value = " + value);
                    this.transitionTween.adjust(value);
                    imageView.requestRender();
                    if (this.phaseStep < this.transitionSteps) {
                        this.phaseStep++;
                        this.completedSteps++;
                    } else {
                        this.stepPhase = 0;

                        imageView.showNextImage();
                        this.currentIndex++;
                        // After the last clip the music stops, and playState 1 makes the next
                        // FrameLoopRunnable call finishDisplay.
                        if (this.currentIndex == activity.clips.size()) {
                            player.stop();
                            this.playState = 1;
                            uiHandler.post(new CompletePlaybackRunnable(this));
                        }
                    }
                    break;
            }
            uiHandler.post(new ProgressUpdateRunnable(this));
        }
    }

    final void finishDisplay() {
        Logger.logDebug("finishDisplay");

        uiHandler.post(new FinishDisplayRunnable(this));
    }

    /**
     * The stop itself runs on the looper thread. Before the handler exists, only the pending
     * delayed start is cancelled.
     */
    public void stopPlayback() {
        // A stop also drops a start still waiting for the previous preview to end.
        uiHandler.removeCallbacksAndMessages(this);
        if (handler != null) {
            Logger.logDebug("stopPreviewPlayback");
            handler.post(new StopPlaybackRunnable(this));
        }
    }

    /**
     * While the activity's preview state is not 1 (stopped), this retries itself through uiHandler
     * every 100 ms, using this controller as the token so stopPlayback can cancel the retry. Once
     * the preview has stopped, it sets the state to 0 (playing) and queues setup, then the frame
     * loop, on the looper thread. With no clips, nothing happens.
     */
    public void startPlayback(Context context) {
        Logger.logDebug("startPreviewPlayback mPreviewState = " + activity.previewState);

        this.context = context;
        if (activity.clips.size() >= 1) {
            if (activity.previewState != 1) {
                Logger.logDebug("startPreviewPlayback: wait for preview to stop");
                uiHandler.postAtTime(new StartPlaybackRunnable(this), this, SystemClock.uptimeMillis() + 100);
            } else {
                // Prepare for playing preview at new speed value
                activity.previewState = 0;

                if (handler != null) {
                    handler.post(new PrepareDisplayRunnable(this));
                    handler.post(new FrameLoopRunnable(this));
                }
            }
        }
    }

    public void pausePlayback() {
        if (handler != null) {
            Logger.logDebug("pausePreviewPlayback");
            handler.post(new PausePlaybackRunnable(this));
        }
    }

    public void resumePlayback() {
        if (handler != null) {
            Logger.logDebug("resumePreviewPlayback");
            handler.post(new ResumePlaybackRunnable(this));
        }
    }

    /**
     * Posts already due (such as the stop that onPause sends) still run, later ones are dropped;
     * join waits until run() returns.
     */
    public void quitPlayer() {
        Logger.logDebug("quit");
        if (handler != null) {
            handler.getLooper().quitSafely();
            try {
                handler.getLooper().getThread().join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void run() {
        Logger.logDebug("run");
        setPriority(Thread.MAX_PRIORITY);
        // Looper.prepare must come before new Handler(), which binds to this thread's looper.
        // loop() then blocks until quitPlayer quits it.
        Looper.prepare();

        handler = new Handler();

        Looper.loop();
    }
}
