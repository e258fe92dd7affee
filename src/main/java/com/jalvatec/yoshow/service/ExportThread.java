package com.jalvatec.yoshow.service;

import android.content.Intent;
import android.net.Uri;

import com.jalvatec.yoshow.videoeditor.ClipProgressListener;
import com.jalvatec.yoshow.videoeditor.VideoEditor;

/**
 * Runs one export (an OP 4 request) off the worker thread. Progress and the end are sent to the
 * service as OP 6 status intents; the last one carries "ex" (null on success), "cancelled", "uri"
 * and the request itself as "req_intent", which dispatchResult completes and recycles.
 */
final class ExportThread extends Thread implements ClipProgressListener {
    private final ApiService service;
    private final Intent request;
    private final VideoEditor editor;
    private final String filename;

    ExportThread(ApiService service, Intent request, VideoEditor editor) {
        super("ExportThread");
        this.service = service;
        this.request = request;
        this.editor = editor;
        this.filename = request.getStringExtra("filename");
    }

    /**
     * A finished, uncancelled movie is registered in MediaStore; a failure there is the export's
     * error like any other.
     */
    @Override
    public void run() {
        Exception error = null;
        Uri uri = null;
        try {
            // A cancel that came before the thread ran skips the export.
            if (!ApiService.exportCancelled) {
                editor.exportVideo(filename, request.getIntExtra("height", 0),
                        request.getIntExtra("bitrate", 0), this);
                if (!ApiService.exportCancelled) {
                    uri = service.insertVideoToMediaStore(filename);
                }
            }
        } catch (Exception e) {
            error = e;
        }
        boolean cancelled = ApiService.exportCancelled;
        Intent status = createStatusIntent();
        status.putExtra("ex", error);
        status.putExtra("cancelled", cancelled);
        status.putExtra("uri", uri);
        status.putExtra("req_intent", request);
        service.startService(status);
    }

    @Override
    public void onProgress(VideoEditor videoEditor, String outputPath, int progress) {
        Intent status = createStatusIntent();
        status.putExtra("prog_value", progress);
        service.startService(status);
    }

    private Intent createStatusIntent() {
        Intent status = ApiService.intentFactory.createIntent(service, ApiService.class);
        status.putExtra("op", ApiService.OP_VIDEO_EDITOR_EXPORT_STATUS);
        status.putExtra("project", request.getStringExtra("project"));
        status.putExtra("filename", filename);
        return status;
    }
}
