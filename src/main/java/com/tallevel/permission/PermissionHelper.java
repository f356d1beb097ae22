package com.tallevel.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tallevel.ui.DialogBuilder;
import com.tallevel.ui.SnackbarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to request permissions
 */
public class PermissionHelper{
    /**
     * Shared by every helper in the process so request codes never repeat; the first request gets
     * 0, then 1, 2 and so on.
     */
    private static int requestCodeCounter = 0;

    /**
     * Maps a boxed request code to the PermissionRequest awaiting its result. An entry is added
     * before each system request and removed when its result arrives.
     */
    protected Map<Integer, PermissionRequest> pendingRequests = new HashMap<>();
    protected View anchorView;
    protected int retryButtonResId;
    /**
     * The last snackbar shown, or null. It is kept so it can be dismissed after a grant or an
     * outside touch.
     */
    protected Snackbar snackbar;

    /**
     * Constructor with anchor view and the string resource id of the retry button.
     */
    public PermissionHelper(View anchorView, int retryButtonResId){
        this.anchorView = anchorView;
        this.retryButtonResId = retryButtonResId;
    }

    /**
     * Constructor without anchor view and without retry button after a denial.
     */
    public PermissionHelper(){
        // A retryButtonResId of -1 means no retry button after a denial, since the denial branch
        // requires retryButtonResId > -1.
        this(null, -1);
    }

     /**
     * Constructor without anchor view
     * @param retryButtonResId string resource id of the retry button shown after a denial
     */
    public PermissionHelper(int retryButtonResId){
        this(null, retryButtonResId);
    }

    /**
     * Request permissions for an activity.
     */
    public void requestPermissions(Activity activity, PermissionRequest permissionRequest){
        // Only permissions not yet granted are collected and asked for.
        ArrayList<String> neededPermissions = new ArrayList<>();
        for(String permission:permissionRequest.getPermissions()){
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
                // Permission needed
                neededPermissions.add(permission);
            }
        }

        // An empty list means everything is already granted, so onGranted runs at once with no
        // system dialog.
        if (neededPermissions.size() == 0){
            // has all required permissions
            dismissSnackbar();
            if (permissionRequest.getOnGranted() != null){
                permissionRequest.getOnGranted().run();
            }
        }else{
            // need to request permission
            if (permissionRequest.shouldShowRationale(activity) && permissionRequest.getRationale() != null){
                // show rationale and request permission again if press OK.
                if (anchorView != null) {
                    // Show snackbar with retry button
                    snackbar = SnackbarUtils.createMultilineSnackbar(
                            anchorView,
                            permissionRequest.getRationale(),
                            permissionRequest.getDuration())
                        .setAction(android.R.string.ok, new RequestRetryListener(this, activity, permissionRequest, neededPermissions));
                    // With an anchor view the system request is left to the OK action's listener
                    // rather than made here.
                    snackbar.show();
                }else{
                    // show Toast with rationale and request permission immediately
                    Toast.makeText(activity, permissionRequest.getRationale(),Toast.LENGTH_LONG).show();
                    // Without an anchor view the rationale is only a toast, so the request follows
                    // straight away.
                    requestPermissionsFromSystem(activity, permissionRequest, neededPermissions.toArray(new String[neededPermissions.size()]));
                }
            }else{
                // request permissions without rationale
                requestPermissionsFromSystem(activity, permissionRequest, neededPermissions.toArray(new String[neededPermissions.size()]));
            }
        }
    }

    /**
     * Dismiss last anchor view snackbar
     */
    public void dismissSnackbar(){
        if (snackbar != null){
            snackbar.dismiss();
            // Clearing the reference makes repeat calls no-ops and stops dismissOnOutsideTouch
            // from checking.
            snackbar = null;
        }
    }

    /**
     * If anchor view snackbar is being shown, hide it if motionEvent is out of the snackbar bounds.
     */
    public void dismissOnOutsideTouch(MotionEvent motionEvent){
        if(snackbar != null){
            Rect rect = new Rect();
            View v = snackbar.getView();
            // Raw coordinates are screen-relative, matching the global rect. If the snackbar view
            // has no visible area, it is left alone.
            if (v.getGlobalVisibleRect(rect) &&
                    !rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                dismissSnackbar();
            }
        }
    }

    /**
     * Must be called from the activity's onRequestPermissionsResult with the received results.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // Removing the entry means each request code is handled at most once.
        PermissionRequest permissionRequest = pendingRequests.remove(requestCode);
        // A result for a request this helper did not make (e.g. the screen was recreated while
        // the system dialog was up) has nothing to call back.
        if (permissionRequest == null) {
            return;
        }
        // An empty grantResults array means the request was interrupted or cancelled, so nothing
        // was granted.
        int result = grantResults.length > 0 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;

        // The first non-granted result decides the outcome.
        for (int grantResult:grantResults){
            if (grantResult != PackageManager.PERMISSION_GRANTED){
                result = grantResult;
                break;
            }
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            dismissSnackbar();
            if (permissionRequest.getOnGranted() != null) {
                permissionRequest.getOnGranted().run();
            }
        } else {
            // onDenied runs before any settings prompt is shown.
            if (permissionRequest.getOnDenied() != null) {
                permissionRequest.getOnDenied().run();
            }

            // the system neither offers a rationale now nor did before the request
            if (!permissionRequest.shouldShowRationale(activity) && !permissionRequest.rationaleShown && permissionRequest.getRationale() != null && retryButtonResId > -1) {
                // show rationale with a button
                if (anchorView != null){
                    // show snackbar with button
                    snackbar = SnackbarUtils.createMultilineSnackbar(
                            anchorView,
                            permissionRequest.getRationale(),
                            permissionRequest.getDuration())
                            .setAction(activity.getString(retryButtonResId), new SnackbarRetryListener(this,activity));
                    // This replaces the stored snackbar reference, so dismissSnackbar only reaches
                    // this one.
                    snackbar.show();
                }else {
                    // show alert dialog with button
                    DialogBuilder.create(activity)
                            .setMessageText(permissionRequest.getRationale())
                            .setPositiveButtonRes(retryButtonResId, new DialogRetryListener(this,activity))
                            .setNegativeButtonRes(android.R.string.cancel, new CancelListener(this))
                            .create()
                            .show();
                }
            }
        }
    }

    /**
     * Start application settings activity. Called to configure permissions by the user.
     */
    protected void openAppSettings(final Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming this app, e.g.
        // "package:<this app's package name>".
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Check if the received permission is available
     */
    public static boolean hasPermission(Context context, String permission){
        // This is the same check requestPermissions applies to each permission.
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request permissions to the system
     */
    protected void requestPermissionsFromSystem(Activity activity, PermissionRequest permissionRequest, String[] permissions){
        // This is recorded before the request so the result handler can tell whether a rationale
        // was already due. After a permanent denial, both this flag and the later check are false,
        // which triggers the settings prompt.
        permissionRequest.rationaleShown = permissionRequest.shouldShowRationale(activity);
        int requestCode = requestCodeCounter++;
        // The request is registered before the system call so the result callback can find it by
        // code.
        pendingRequests.put(requestCode, permissionRequest);
        ActivityCompat.requestPermissions(activity,permissions,requestCode);
    }
}
