/*
 * Handles the OK button of the export options dialog. It reads which size radio button is checked
 * in the inflated dialog view, maps that id to a height and a bitrate through ExportOptionsDialog,
 * and passes both to the callback.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.photoslideshow.videoeditorphoto.R;

class ExportOptionsClickListener implements DialogInterface.OnClickListener {

  private final View dialogView;
  private final ExportOptionsCallback optionsCallback;


  ExportOptionsClickListener(View dialogView, ExportOptionsCallback optionsCallback) {
    this.dialogView = dialogView;
    this.optionsCallback = optionsCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The selection is read when OK is clicked, so any change the user made after the dialog
    // opened is used.
    final RadioGroup qualityOptions = (RadioGroup) dialogView.findViewById(R.id.export_size_radio_group);
    final int checkedId = qualityOptions.getCheckedRadioButtonId();
    final int bitrate = ExportOptionsDialog.bitrateForOption(checkedId);
    final int height = ExportOptionsDialog.heightForOption(checkedId);
    optionsCallback.onExportOptionsChosen(height, bitrate);
  }

}
