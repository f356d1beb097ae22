/*
 * Dialog button listener that forwards every click to the helper's openAppSettings with the
 * activity given at construction.
 */
package com.tallevel.permission;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The settings dialog's button: opens the app's settings.
 */
class DialogRetryListener implements DialogInterface.OnClickListener {
    private final PermissionHelper helper;
    private final Activity activity;

    DialogRetryListener(PermissionHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so this listener belongs on one button only.
        helper.openAppSettings(activity);
    }
}
