/*
 * Builds the aspect-ratio dialog. It inflates a layout holding a radio group and pre-checks the
 * button that matches the current ratio index. An AspectRatioClickListener on the positive button
 * sends the choice to the SettingOptionCallback. getAspectRatioIndex reverses the pre-check
 * mapping, turning a button id back into index 0 or 1.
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

public class AspectRatioDialog {

    public static Dialog createAspectRatioDialog(Context context, SettingOptionCallback callback,
                                                 DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener,
                                                 int defaultAspectRatio) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.setting_aspect_ratio));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View aspectDialogView = inflater.inflate(R.layout.dialog_aspect_ratio_option, null);
        builder.setView(aspectDialogView);
        int resId;

        // Index 0 selects 16:9 and 1 selects 1:1. Any other value falls back to 16:9, so a button
        // is always checked when the dialog opens.
        switch (defaultAspectRatio) {
            case 0:
                resId = R.id.as_16_9_radio_btn;
                break;
            case 1:
                resId = R.id.as_1_1_radio_btn;
                break;
            default:
                resId = R.id.as_16_9_radio_btn;
        }

        RadioButton btn = (RadioButton) aspectDialogView.findViewById(resId);
        btn.setChecked(true);

        builder.setPositiveButton(context.getString(R.string.answer_ok), new AspectRatioClickListener(aspectDialogView,
                callback));

        builder.setCancelable(true);
        builder.setOnCancelListener(cancelListener);

        return builder.create();
    }

    /**
     * Maps the 16:9 button to 0 and the 1:1 button to 1. Any other id, such as -1 for no
     * selection, returns 0.
     */
    static int getAspectRatioIndex(int radioButtonId) {
        int result = 0;

        switch (radioButtonId) {
            case R.id.as_16_9_radio_btn:
                result = 0;
                break;
            case R.id.as_1_1_radio_btn:
                result = 1;
                break;
        }

        return result;
    }
}
