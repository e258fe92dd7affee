/*
 * Dialog button handler that closes the dialog and then finishes the owning ChangePhotoActivity,
 * whichever button index it receives.
 */
package com.jalvatec.yoshow.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ChangePhotoActivity activity;

    CancelClickListener(ChangePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
