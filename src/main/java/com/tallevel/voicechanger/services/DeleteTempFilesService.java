/*
 * Started service that deletes the piano recording and export temp files, then stops itself;
 * START_NOT_STICKY means it is not restarted if the process is killed.
 */
package com.tallevel.voicechanger.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallevel.voicechanger.AppKeys;

import java.io.File;

/**
 * Deletes the temporary files that a stopped process may have left, then stops.
 */
public class DeleteTempFilesService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Needs AppKeys.init in this process first, or new File receives null and throws.
        new File(AppKeys.wavFilePath).delete();
        new File(AppKeys.tempFilePath).delete();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
