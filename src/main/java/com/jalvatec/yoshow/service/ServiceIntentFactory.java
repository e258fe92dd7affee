package com.jalvatec.yoshow.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pool of reusable Intents. Called from the main thread and from the export thread.
 */
final class ServiceIntentFactory {
    private final int capacity;
    private final List<Intent> pool = new ArrayList<Intent>();

    ServiceIntentFactory(int capacity) {
        this.capacity = capacity;
    }

    /**
     * A recycled Intent when one is free, otherwise a new one, aimed at the component with no
     * extras.
     */
    synchronized Intent createIntent(Context context, Class<?> cls) {
        Intent intent = pool.isEmpty() ? new Intent() : pool.remove(pool.size() - 1);
        intent.setComponent(new ComponentName(context, cls));
        intent.replaceExtras((Bundle) null);
        return intent;
    }

    /**
     * Keeps the Intent for a later createIntent while the pool has room. The caller must not use
     * it afterwards.
     */
    synchronized void recycle(Intent intent) {
        if (pool.size() < capacity) {
            pool.add(intent);
        }
    }
}
