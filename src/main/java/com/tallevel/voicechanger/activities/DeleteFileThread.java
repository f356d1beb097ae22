/*
 * Thread that deletes one file away from the UI thread; a failed delete goes unreported.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;

class DeleteFileThread extends Thread {
    private final String filePath;

    DeleteFileThread(PianoActivity activity, String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void run() {
        new File(filePath).delete();
    }
}
