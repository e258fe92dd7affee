package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Play button shown after a finished export: opens the exported movie in a video player.
 */
class ExportPlayClickListener implements View.OnClickListener {
    final ExportProgressActivity activity;

    ExportPlayClickListener(ExportProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(activity.exportFileName)), "video/mp4");
        activity.startActivity(intent);
    }
}
