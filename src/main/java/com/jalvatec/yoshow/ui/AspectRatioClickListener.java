/*
 * Turns the OK press of the aspect-ratio dialog into a ratio index. onClick reads the checked
 * radio button from the inflated dialog view, maps its id through
 * AspectRatioDialog.getAspectRatioIndex and passes the result to the SettingOptionCallback.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.photoslideshow.videoeditorphoto.R;

class AspectRatioClickListener implements DialogInterface.OnClickListener {
    private final View dialogView;
    private final SettingOptionCallback callback;

    AspectRatioClickListener(View dialogView, SettingOptionCallback callback) {
        this.dialogView = dialogView;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.aspect_ratio_radio_group);
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        // An unmatched id, including -1 when no button is checked, maps to 0.
        int aspectRatioIndex = AspectRatioDialog.getAspectRatioIndex(radioButtonId);

        this.callback.onAspectRatioSelected(aspectRatioIndex);
    }
}
