/*
 * Builds the scale-type dialog, which has two tappable rows, center crop and black border, each
 * with a selection icon. The icon of the current type is made visible. Each row gets a listener
 * built from both icons and the IndexListener. There is no confirm button, only a negative button,
 * and the dialog is cancelable, so the back key reaches cancelListener.
 */
package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.photoslideshow.videoeditorphoto.R;

public class ScaleTypeDialog {

    public static Dialog createScaleTypeDialog(Context context, IndexListener listener,
                                               DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener,
                                               int currentScaleType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.setting_scale_type));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View settingScaleTypeLayout = inflater.inflate(R.layout.dialog_display_type_option, null);
        builder.setView(settingScaleTypeLayout);

        View centerCropRow = settingScaleTypeLayout.findViewById(R.id.layout_scale_type_center_crop);
        View blackBorderRow = settingScaleTypeLayout.findViewById(R.id.layout_scale_type_black_border);

        ImageView centerCropIcon = (ImageView) settingScaleTypeLayout.findViewById(R.id.center_crop_select_icon);
        ImageView blackBorderIcon = (ImageView) settingScaleTypeLayout.findViewById(R.id.black_border_select_icon);

        // Type 0 shows only the center-crop icon and 1 shows only the black-border icon. Any other
        // value leaves both icons as the layout defines them.
        switch (currentScaleType) {
            case 0:
                centerCropIcon.setVisibility(View.VISIBLE);
                blackBorderIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                centerCropIcon.setVisibility(View.INVISIBLE);
                blackBorderIcon.setVisibility(View.VISIBLE);
                break;
        }

        // The listeners are attached to the whole rows, not to the icons.
        centerCropRow.setOnClickListener(new ShowFirstImageClickListener(centerCropIcon, blackBorderIcon, listener));
        blackBorderRow.setOnClickListener(new ShowSecondImageClickListener(centerCropIcon, blackBorderIcon, listener));

        // The negative listener is passed straight through and may be null, in which case the
        // button only dismisses the dialog.
        builder.setNegativeButton(context.getString(R.string.answer_cancel), negativeListener);

        builder.setCancelable(true);
        builder.setOnCancelListener(cancelListener);
        return builder.create();
    }
}
