/*
 * Main-thread loop that reposts itself: every 30 ms it lets PianoActivity update, then moves each
 * active key's marker on the waveform.
 */
package com.tallevel.voicechanger.activities;

/**
 * One pass of the piano's update loop: the engine mixes, the waveform shows where each key's
 * channel plays, and the pass is posted again.
 */
class UpdateRunnable implements Runnable {
    private static final long INTERVAL_MS = 30;

    private final PianoActivity activity;

    UpdateRunnable(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.update();
        for (int k = 0; k < activity.activeChannels.size(); k++) {
            int channel = activity.activeChannels.valueAt(k);
            // activeChannels maps key index to channel, and a channel that is no longer playing
            // gets position -1.
            activity.waveformView.setChannelPosition(activity.activeChannels.keyAt(k),
                    activity.isNotePlaying(channel) ? activity.getPosition(channel) : -1);
        }
        // Reposting at the end keeps exactly one pass pending, and the loop runs until it is
        // removed from the handler.
        activity.handler.postDelayed(this, INTERVAL_MS);
    }
}
