/*
 * Receives the end of an export on the main thread and either opens the saved recordings list for
 * a result or shows a long error toast.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.buddy.voicechanger.R;

import java.io.File;

/**
 * Told when an export ends: a saved recording opens the saved recordings screen.
 */
class ExportCallback {
    private final PianoActivity activity;

    ExportCallback(PianoActivity activity) {
        this.activity = activity;
    }

    /** @param mp3 the saved recording, or null when the export failed */
    void onExportFinished(File mp3) {
        if (mp3 != null) {
            new SavedRecordingsPermissionCallback(activity).run();
        } else {
            // null covers both a failed move of the WAV and an encoding that failed or was
            // stopped.
            Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
        }
    }
}
