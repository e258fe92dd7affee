package com.jalvatec.yoshow.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The service's worker: runs ApiService.processIntent for each submitted intent, one at a time,
 * in submission order.
 */
final class ServiceWorkerThread extends HandlerThread {
    private final ApiService service;
    private Handler handler;

    ServiceWorkerThread(ApiService service, String name) {
        super(name);
        this.service = service;
    }

    /**
     * Called on the main thread after start(). getLooper waits until the thread's looper exists.
     */
    void submit(final Intent intent) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.processIntent(intent);
            }
        });
    }
}
