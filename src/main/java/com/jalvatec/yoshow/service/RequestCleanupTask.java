/*
 * Posted by scheduleCleanup after a create or load result, so the request is completed and its
 * intent returned to intentFactory once dispatched.
 */
package com.jalvatec.yoshow.service;

import android.content.Intent;

final class RequestCleanupTask
        implements Runnable
{
    private final ApiService service;
    private final Intent intent;

    RequestCleanupTask(ApiService service, Intent intent)
    {
        this.service = service;
        this.intent = intent;
    }

    public final void run()
    {
        // This runs before recycle because completeRequest reads the "rid" extra from the intent.
        this.service.completeRequest(this.intent);
        ApiService.intentFactory.recycle(this.intent);
    }
}
