/*
 * Countdown that reports elapsed seconds and progress to PianoActivity on each tick, and when time
 * runs out stops its TimerState and starts the export.
 */
package com.tallevel.voicechanger.activities;

import android.os.CountDownTimer;

import com.buddy.voicechanger.R;
import com.tallevel.voicechanger.TimerState;

/**
 * Counts the recording time down to its limit, showing the elapsed time and the progress bar;
 * at the limit the recording stops as the Stop item stops it.
 */
class RecordCountdownTimer extends CountDownTimer {
    private final PianoActivity activity;
    private final long millisInFuture;
    private final TimerState state;

    RecordCountdownTimer(PianoActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.millisInFuture = millisInFuture;
        state = new TimerState(activity.getString(R.string.recording), null);
        // The TimerState starts as soon as this object is built, not when the countdown is
        // started.
        state.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With 60000 ms in total and 45500 left, elapsed is 14500, which shows as 14 seconds with
        // 45 remaining; integer division drops the fractions.
        long elapsed = millisInFuture - millisUntilFinished;
        state.setElapsed((int) (elapsed / 1000));
        state.setRemaining((int) (millisUntilFinished / 1000));
        activity.updateRecordingTime(state.getElapsed());
        activity.updateProgressBar(elapsed, millisInFuture);
    }

    @Override
    public void onFinish() {
        state.stop();
        activity.startExport(0);
    }
}
