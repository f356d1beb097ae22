/*
 * First export stage: on the main thread it updates the recording state and shows the loading
 * dialog, in the background it renames the engine's WAV onto the temp path, and back on the main
 * thread it either starts EncodeTask on that path or reports failure.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import java.io.File;

/**
 * Ends a recording: the loading dialog shows, the WAV that the engine wrote is moved to the
 * export's temporary file, and an EncodeTask makes the MP3 from it.
 */
class ExportTask extends AsyncTask<Void, Void, Boolean> {
    private final PianoActivity activity;
    private final ExportCallback callback;

    ExportTask(PianoActivity activity, int appendRecording, ExportCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        activity.setRecordingState(0);
        activity.showLoadingDialog();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File temp = new File(activity.tempPath);
        // Any earlier temp file is removed first, so the rename does not depend on how an existing
        // target is treated.
        temp.delete();
        return new File(activity.wavPath).renameTo(temp);
    }

    @Override
    protected void onPostExecute(Boolean moved) {
        if (moved) {
            activity.encodeTask = new EncodeTask(activity, callback);
            activity.encodeTask.execute(activity.tempPath);
        } else {
            activity.progressDialog.dismiss();
            callback.onExportFinished(null);
        }
    }

    @Override
    protected void onCancelled() {
        activity.progressDialog.dismiss();
    }
}
