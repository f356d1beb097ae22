/*
 * Cancel listener for the loading dialog. The dialog stays up through both export stages, so it
 * stops both the export task and the encoder.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog cancels the export and the encoder.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    private final PianoActivity activity;

    LoadingCancelListener(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelExport();
        activity.stopEncoder();
    }
}
