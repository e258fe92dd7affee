package com.jalvatec.yoshow.service;

// Posted with a delay once no requests are pending.
final class IdleCheckTask implements Runnable {
    IdleCheckTask() {
    }

    /**
     * Runs on the main looper, 5000 ms after the last request completed.
     */
    public final void run() {
        ApiService.pendingRequests.size();
    }
}
