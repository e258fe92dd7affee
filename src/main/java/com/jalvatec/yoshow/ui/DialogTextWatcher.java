package com.jalvatec.yoshow.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the dialog's OK button only while the typed text is non-blank after trimming, the same
 * rule ProjectsActivity.onPrepareDialog applies when the dialog is shown.
 */
class DialogTextWatcher implements TextWatcher {
    private final AlertDialog dialog;

    DialogTextWatcher(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button exists only once the dialog has been created.
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
