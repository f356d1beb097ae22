/*
 * Second export stage: runs LameMp3Encoder off the main thread and always removes the source WAV,
 * then on the main thread dismisses the activity's progress dialog and reports the MP3 or null.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppPreferences;
import com.tallevel.voicechanger.LameMp3Encoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Encodes the export's temporary WAV into an MP3 in the download folder, then deletes the WAV.
 */
class EncodeTask extends AsyncTask<String, Void, File> {
    private final PianoActivity activity;
    private final ExportCallback callback;

    EncodeTask(PianoActivity activity, ExportCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... wavPaths) {
        // Named from the local time to the second, with US digits; two exports in the same second
        // get the same name, and the later one replaces the earlier file.
        File mp3 = new File(AppPreferences.getDownloadDir(activity), "recording_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp3");
        boolean encoded = !isCancelled() && LameMp3Encoder.getInstance().encode(wavPaths[0], mp3.getPath());
        new File(wavPaths[0]).delete();
        return encoded ? mp3 : null;
    }

    @Override
    protected void onPostExecute(File mp3) {
        activity.progressDialog.dismiss();
        callback.onExportFinished(mp3);
    }

    @Override
    protected void onCancelled(File mp3) {
        activity.progressDialog.dismiss();
    }
}
