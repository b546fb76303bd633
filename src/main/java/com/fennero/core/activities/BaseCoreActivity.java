package com.fennero.core.activities;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.fennero.core.eventbus.EventBus;
import com.fennero.core.utils.CallbackData;

/**
 * BaseCoreActivity.java
 * Base of the app's activities: the session timeout opt-out, alerts that may be shown from any
 * thread, and permission results passed on to the event bus.
 */
public class BaseCoreActivity extends FragmentActivity {

    /**
     * When true, returning to this activity from the background skips the session timeout check.
     */
    protected boolean ignoreTimeoutCheck = false;

    public boolean getIgnoreTimeoutCheck() {
        return ignoreTimeoutCheck;
    }

    public void showAlert(String title, String message, boolean cancelable) {
        showAlert(title, message, cancelable, 0);
    }

    /**
     * Shows an alert with an OK button. Safe to call from any thread.
     *
     * @param iconResId icon drawable, or 0 for none
     */
    public void showAlert(final String title, final String message, final boolean cancelable, final int iconResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(BaseCoreActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setIcon(iconResId)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Emits "requestPermissionResult" with the request code and the first grant result, for the
     * plug-ins that wait for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventBus.getInstance().emit(EventBus.EVENT_REQUEST_PERMISSION_RESULT, new CallbackData()
                .addRequestData("requestCode", requestCode)
                .addRequestData("grantResults", grantResults.length > 0 ? grantResults[0] : -1));
    }
}
