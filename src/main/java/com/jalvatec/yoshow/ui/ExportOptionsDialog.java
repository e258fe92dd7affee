/*
 * Builds the export size dialog and maps its radio button ids to export settings.
 * createExportDialog inflates the options layout, preselects the smallest size and wires OK to
 * ExportOptionsClickListener, which calls bitrateForOption and heightForOption. Cancel and
 * dismissal go to the listeners the caller passes in.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.photoslideshow.videoeditorphoto.R;

public class ExportOptionsDialog {

	public static Dialog createExportDialog(final Context ctx, final ExportOptionsCallback callback,
											final DialogInterface.OnClickListener negativeClickListener,
											final DialogInterface.OnCancelListener cancelListener, final int ratio) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctx);
		alertBuilder.setTitle(ctx.getString(R.string.export_dialog_movie_size));

		LayoutInflater infalInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = infalInflater.inflate(R.layout.export_options_dialog_view, null);

		alertBuilder.setView(dialogView);

		// Because this option is preselected, pressing OK without changing anything gives a height
		// of 360 and a bitrate of 2000*1000.
		final RadioButton kQualityOption = (RadioButton) dialogView.findViewById(R.id.export_640_360);
		kQualityOption.setChecked(true);

		alertBuilder.setPositiveButton(ctx.getString(R.string.answer_ok), 
				new ExportOptionsClickListener(dialogView, callback));

		alertBuilder.setNegativeButton(ctx.getString(R.string.answer_cancel), negativeClickListener);
		alertBuilder.setCancelable(true);
		alertBuilder.setOnCancelListener(cancelListener);

		return alertBuilder.create();
	}

	/**
	 * Any id not listed falls to the default of 1000*1000, including -1, which RadioGroup returns
	 * when no button is checked.
	 */
	static int bitrateForOption(int id) {
		switch (id) {
		case R.id.export_640_360:
			return 2000*1000;
		case R.id.export_960_540:
			return 2000*1000;
		case R.id.export_1280_720:
			return 5000*1000;
		case R.id.export_1920_1080:
			return 8000*1000;
		default:
			return 1000*1000;
		}
	}

	/**
	 * Any id not listed falls back to 360, the same height as the preselected option.
	 */
	static int heightForOption(int id) {
		switch (id) {
		case R.id.export_640_360:
			return 360;
		case R.id.export_960_540:
			return 540;
		case R.id.export_1280_720:
			return 720;
		case R.id.export_1920_1080:
			return 1080;
		default:
			return 360;
		}
	}

}
