/*
 * Runnable that, when run, only tells PianoActivity to start recording.
 */
package com.tallevel.voicechanger.activities;

/**
 * Runs once storage access is granted: starts recording.
 */
class RecordPermissionCallback implements Runnable {
    private final PianoActivity activity;

    RecordPermissionCallback(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startRecording();
    }
}
