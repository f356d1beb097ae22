/*
 * Runnable that opens SavedRecordingsActivity for a result; the pick comes back to PianoActivity's
 * onActivityResult under request code 300.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

/**
 * Runs once storage access is granted: opens the saved recordings for a result.
 */
class SavedRecordingsPermissionCallback implements Runnable {
    private final PianoActivity activity;

    SavedRecordingsPermissionCallback(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivityForResult(new Intent(activity, SavedRecordingsActivity.class), 300);
    }
}
