package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.photoslideshow.videoeditorphoto.R;

import java.io.File;

/**
 * Share button shown after a finished export: offers the exported movie to any app that accepts
 * a sent video.
 */
class ExportShareClickListener implements View.OnClickListener {
    final ExportProgressActivity activity;

    ExportShareClickListener(ExportProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.exportFileName)));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.editor_exportshare)));
    }
}
