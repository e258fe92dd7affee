/*
 * Sends the export error report. It builds a mail intent with a fixed recipient, subject and body,
 * and zips the export logs into the project folder. The zip is attached only when zipping returns
 * 0. It then shows a chooser and closes the progress activity.
 */
package com.jalvatec.yoshow.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.photoslideshow.videoeditorphoto.R;

class SendErrorLogClickListener implements View.OnClickListener {
  
  final ExportProgressListener owner;

  SendErrorLogClickListener(ExportProgressListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
      String zipFileName = "/export_error_log.zip";
      Intent mailIntent = new Intent(Intent.ACTION_SEND);
      mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
      mailIntent.setType("text/plain");
      mailIntent.putExtra(Intent.EXTRA_SUBJECT, this.owner.activity.getString(R.string.editor_exporterrortitle));
      mailIntent.putExtra(Intent.EXTRA_TEXT, this.owner.activity.getString(R.string.editor_exporterrortext));

      String zipPath = owner.activity.projectPath + zipFileName;
      ExportProgressActivity.logDebug("zipPath = " + zipPath);
      int err = owner.activity.zipExportLogs(zipPath);

      // A nonzero result still lets the mail be sent, just without the attachment.
      if (err == 0)
         mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + zipPath));

      this.owner.activity.startActivity(Intent.createChooser(mailIntent, "Send"));
      this.owner.activity.finish();
  }
}
