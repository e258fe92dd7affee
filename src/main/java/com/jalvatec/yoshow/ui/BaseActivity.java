/*
 * Lets subclasses take over both the system back key and the action-bar home button. Each checks
 * shouldInterceptBack and either runs the default back behaviour or calls onBackIntercepted
 * instead.
 */
package com.jalvatec.yoshow.ui;

import android.app.Activity;
import android.view.MenuItem;

public class BaseActivity extends Activity {

    protected boolean shouldInterceptBack() {
        return false;
    }

    protected void onBackIntercepted() {
    }

    @Override
    public void onBackPressed() {
        if (!shouldInterceptBack()) {
            super.onBackPressed();
        } else {
            onBackIntercepted();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (!shouldInterceptBack()) {
                    super.onBackPressed();
                } else {
                    onBackIntercepted();
                }
                break;
            }
        }
        // Every item is reported as handled, including ids other than home.
        return true;
    }
}
