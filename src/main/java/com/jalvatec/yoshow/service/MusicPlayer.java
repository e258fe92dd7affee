package com.jalvatec.yoshow.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

/**
 * Plays one music file from a start time to an end time (ms) and then again from the start, until
 * paused, stopped or released. The end is checked on the main looper. Callable from any thread.
 */
public class MusicPlayer {
    private static final String TAG = "MusicPlayer";

    private final Handler handler;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };
    private MediaPlayer mediaPlayer;
    private int startTime;
    private int endTime;

    public MusicPlayer(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Plays path from startMs, looping back at endMs. An end not after the start plays to the end
     * of the file. A file that cannot be played is logged and leaves the player silent.
     */
    public synchronized void play(String path, int startMs, int endMs) {
        release();
        startTime = startMs;
        endTime = endMs;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(startTime);
            mediaPlayer.start();
            scheduleEndCheck();
        } catch (Exception e) {
            Log.w(TAG, "Cannot play " + path, e);
            release();
        }
    }

    public synchronized void pause() {
        handler.removeCallbacks(endCheck);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            scheduleEndCheck();
        }
    }

    /**
     * Stops playing and rewinds to the start time; resume() plays the range again.
     */
    public synchronized void stop() {
        pause();
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(startTime);
        }
    }

    /**
     * Frees the media player; play() makes a new one.
     */
    public synchronized void release() {
        handler.removeCallbacks(endCheck);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Moves the start; playing goes on from the new start.
     */
    public synchronized void setStartTime(int ms) {
        startTime = ms;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(startTime);
        }
    }

    public synchronized void setEndTime(int ms) {
        endTime = ms;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeCallbacks(endCheck);
            scheduleEndCheck();
        }
    }

    private void scheduleEndCheck() {
        if (endTime > startTime) {
            handler.postDelayed(endCheck, Math.max(0, endTime - mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * At or past the end, or when the file itself ended, playing goes on from the start.
     */
    private synchronized void checkEnd() {
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() >= endTime) {
            mediaPlayer.seekTo(startTime);
            mediaPlayer.start();
        }
        scheduleEndCheck();
    }
}
