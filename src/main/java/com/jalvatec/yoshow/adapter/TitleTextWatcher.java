/*
 * Forwards each finished edit of a photo's title field, tagged with the grid position fixed when
 * the watcher was built, to whatever listener the adapter holds at that moment.
 */
package com.jalvatec.yoshow.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports the edited title of the photo at a grid position to the adapter's listener.
 */
class TitleTextWatcher implements TextWatcher {
    final PhotoPickerAdapter adapter;
    private final int position;

    TitleTextWatcher(PhotoPickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is read on every change, so edits made while it is null are dropped, and
        // one set later gets only the edits that follow.
        if (adapter.listener != null) {
            adapter.listener.onTitleChanged(position, s.toString());
        }
    }
}
