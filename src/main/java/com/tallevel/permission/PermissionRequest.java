/*
 * Holds one permission request: the permissions, an optional rationale text and the granted
 * callback, which a helper reads back when it decides how to ask. shouldShowRationale checks the
 * permissions in order and stops at the first one the system wants explained.
 */
package com.tallevel.permission;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;

/**
 * The permissions one job needs, why, and what runs once they are granted.
 */
public class PermissionRequest {
    /** Whether the system asked for a rationale when the request was made. */
    public boolean rationaleShown;

    /**
     * Kept as passed, not copied. An empty varargs array is allowed, and shouldShowRationale then
     * returns false.
     */
    private final String[] permissions;
    private String rationale;
    private Runnable onGranted;
    private Runnable onDenied;

    public PermissionRequest(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void addRationale(String rationale) {
        this.rationale = rationale;
    }

    public String getRationale() {
        return rationale;
    }

    /** The rationale snackbar stays until it is answered or dismissed. */
    public int getDuration() {
        // The same for every request; it does not depend on the permissions or the rationale.
        return Snackbar.LENGTH_INDEFINITE;
    }

    public void setCallback(Runnable onGranted) {
        this.onGranted = onGranted;
    }

    public Runnable getOnGranted() {
        return onGranted;
    }

    public Runnable getOnDenied() {
        return onDenied;
    }

    /** Whether the system asks for a rationale for any of the permissions. */
    public boolean shouldShowRationale(Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
