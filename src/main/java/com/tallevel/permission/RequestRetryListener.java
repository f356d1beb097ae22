/*
 * Snackbar action listener that asks the system for the permissions a request still lacks. The
 * list is stored by reference and turned into an array on each click, so changes made to that list
 * later show up in the next request.
 */
package com.tallevel.permission;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The rationale snackbar's OK: asks the system for the permissions still needed.
 */
class RequestRetryListener implements View.OnClickListener {
    private final PermissionHelper helper;
    private final Activity activity;
    private final PermissionRequest request;
    private final List<String> neededPermissions;

    RequestRetryListener(PermissionHelper helper, Activity activity, PermissionRequest request, List<String> neededPermissions) {
        this.helper = helper;
        this.activity = activity;
        this.request = request;
        this.neededPermissions = neededPermissions;
    }

    @Override
    public void onClick(View v) {
        helper.requestPermissionsFromSystem(activity, request, neededPermissions.toArray(new String[0]));
    }
}
