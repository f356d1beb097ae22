/*
 * Robolectric tests of the storage permission flow that gates recording, through the piano's
 * Record item and through PermissionHelper used directly on a plain Activity. With a snackbar
 * anchor, the helper shows the rationale and settings prompts as snackbars. Without one, it uses a
 * toast or an alert dialog. Results are replayed by hand through onRequestPermissionsResult, and
 * only a grant from a live request sets recordingState to 1.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.buddy.voicechanger.R;
import com.tallevel.lib.common.LibraryIds;
import com.tallevel.permission.PermissionHelper;
import com.tallevel.permission.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Permission requests, through the piano's Record item and PermissionHelper as it joins them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String RATIONALE =
            "Storage access is needed to save your recordings. Please allow access to storage.";

    private final Application app = RuntimeEnvironment.getApplication();
    private PianoActivity piano;

    @Before
    public void openPianoWithoutStorage() {
        // Denied before the activity is built, so the first Record press has to ask.
        shadowOf(app).denyPermissions(STORAGE);
        piano = Robolectric.buildActivity(PianoActivity.class).setup().get();
    }

    private void systemRationale(boolean shown) {
        // Sets what the system reports about showing a rationale; the denial tests below leave it
        // unset and get no rationale.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, shown);
    }

    private TextView snackbarText() {
        // Returns null once the snackbar is dismissed; the id comes from the library that shows
        // the snackbar.
        return (TextView) piano.contentLayout.findViewById(LibraryIds.snackbar_text);
    }

    /**
     * The action button is the second child of the layout that holds the message text.
     */
    private void clickSnackbarButton() {
        ((ViewGroup) snackbarText().getParent()).getChildAt(1).performClick();
    }

    /** Answers the activity's last system request. */
    private static void answer(PermissionHelper helper, Activity activity, int result) {
        // Replays the last request with a single result, so it fits only single-permission
        // requests like these.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        helper.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /** The app's settings are among the screens started (the system's request screen is another). */
    private static void assertAppSettingsOpened(Activity activity) {
        PianoActivityTest.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The system's permission screen is recorded as a started activity too, so it is skipped.
        while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen must open on this app's own package.
        assertEquals("package:com.buddy.voicechanger", settings.getDataString());
    }

    @Test
    public void rationaleWithAnAnchorIsASnackbarWhoseOkAsks() {
        systemRationale(true);
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        assertEquals(RATIONALE, snackbarText().getText().toString());
        // A long rationale may take up to five lines.
        assertEquals(5, snackbarText().getMaxLines());
        // No system request is made until the user presses OK.
        assertNull(shadowOf(piano).getLastRequestedPermission());

        clickSnackbarButton();
        assertEquals(STORAGE, shadowOf(piano).getLastRequestedPermission().requestedPermissions[0]);
        // Pressing OK also dismisses the snackbar.
        assertNull(snackbarText());
        // The shadow is granted too, so checks made after the result see the permission held.
        shadowOf(app).grantPermissions(STORAGE);
        answer(piano.permissionHelper, piano, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, piano.recordingState);
    }

    @Test
    public void rationaleWithoutAnAnchorIsAToastAndAnImmediateRequest() {
        systemRationale(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper();
        PermissionRequest request = new PermissionRequest(STORAGE);
        request.addRationale(RATIONALE);
        // The callback targets the piano, so a grant answered on the host still starts the piano's
        // recording.
        request.setCallback(new RecordPermissionCallback(piano));
        helper.requestPermissions(host, request);
        assertEquals(RATIONALE, ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(host).getLastRequestedPermission());
        answer(helper, host, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, piano.recordingState);
    }

    @Test
    public void aDenialWithoutRationaleOffersTheSettingsSnackbar() {
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        answer(piano.permissionHelper, piano, PackageManager.PERMISSION_DENIED);
        // A denial leaves the recording off.
        assertEquals(0, piano.recordingState);
        assertEquals(RATIONALE, snackbarText().getText().toString());
        assertEquals("Settings", ((TextView) ((ViewGroup) snackbarText().getParent()).getChildAt(1)).getText().toString());
        clickSnackbarButton();
        assertAppSettingsOpened(piano);
    }

    @Test
    public void anInterruptedRequestGrantsNothing() {
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        int code = shadowOf(piano).getLastRequestedPermission().requestCode;
        // Empty arrays are what an interrupted request delivers, and nothing is granted.
        piano.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertEquals(0, piano.recordingState);
    }

    @Test
    public void aResultAfterTurningTheScreenIsIgnored() {
        ActivityController<PianoActivity> controller = Robolectric.buildActivity(PianoActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.recordMenu);
        int code = shadowOf(controller.get()).getLastRequestedPermission().requestCode;
        // recreate makes a new instance, and it ignores the code from the old instance's request.
        piano = controller.recreate().get();
        piano.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, piano.recordingState);
    }

    @Test
    public void aDenialWithoutAnAnchorOffersTheSettingsDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper(R.string.settings);
        PermissionRequest request = new PermissionRequest(STORAGE);
        request.addRationale(RATIONALE);
        helper.requestPermissions(host, request);
        answer(helper, host, PackageManager.PERMISSION_DENIED);
        // With no snackbar anchor, the denial prompt is an alert dialog that carries the
        // rationale.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RATIONALE, shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAppSettingsOpened(host);

        // A second round checks that the negative button only closes the dialog.
        helper.requestPermissions(host, request);
        answer(helper, host, PackageManager.PERMISSION_DENIED);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PianoActivityTest.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTouchOutsideTheSnackbarDismissesIt() {
        systemRationale(true);
        shadowOf(piano).clickMenuItem(R.id.recordMenu);
        PianoActivityTest.idle();
        View bar = (View) snackbarText().getParent();
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // One pixel inside the bar's top-left corner counts as inside, so the bar stays.
        MotionEvent inside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0);
        piano.dispatchTouchEvent(inside);
        assertTrue(snackbarText() != null);
        // The point (1,1) lies outside the bar, so this touch dismisses it.
        piano.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(snackbarText());
    }
}
