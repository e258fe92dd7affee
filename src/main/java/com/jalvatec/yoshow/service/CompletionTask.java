/*
 * Carries one request's outcome from processIntent to the service's main-looper handler.
 * postResult wraps the intent, editor, result, extra, error and removeRequest flag in it, and run
 * passes them unchanged to dispatchResult, which notifies listeners and may complete the request.
 */
package com.jalvatec.yoshow.service;

import android.content.Intent;

import com.jalvatec.yoshow.videoeditor.VideoEditor;

final class CompletionTask implements Runnable
{
    private final ApiService  service;
    private final Intent      intent;
    private final VideoEditor editor;
    private final Object      result;
    private final Object      extra;
    private final Exception   error;
    private final boolean     removeRequest;

    CompletionTask(ApiService service, Intent intent, VideoEditor editor, Object result, Object extra, Exception error, boolean removeRequest)
    {
        this.service = service;
        this.intent = intent;
        this.editor = editor;
        this.result = result;
        this.extra = extra;
        this.error = error;
        this.removeRequest = removeRequest;
    }

    public final void run()
    {
        this.service.dispatchResult(this.intent, this.editor, this.result, this.extra, this.error, this.removeRequest);
    }
}
