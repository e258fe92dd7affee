/*
 * Receives the output height in pixels and the bitrate chosen in the export options dialog.
 */
package com.jalvatec.yoshow.ui;

public interface ExportOptionsCallback {
  void onExportOptionsChosen(int height, int bitrate);
}
