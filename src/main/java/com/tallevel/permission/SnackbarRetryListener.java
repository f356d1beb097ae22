/*
 * Snackbar action listener that forwards each click to the helper's openAppSettings with the
 * stored activity; the clicked view is ignored.
 */
package com.tallevel.permission;

import android.app.Activity;
import android.view.View;

/**
 * The settings snackbar's button: opens the app's settings.
 */
class SnackbarRetryListener implements View.OnClickListener {
    private final PermissionHelper helper;
    private final Activity activity;

    SnackbarRetryListener(PermissionHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        helper.openAppSettings(activity);
    }
}
