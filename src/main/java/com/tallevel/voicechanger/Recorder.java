/*
 * Finds a rate at which the microphone can record mono 16-bit audio by trying each candidate in
 * turn. Each probe record is released at once, so the result holds only a state and a rate, never
 * an open AudioRecord.
 */
package com.tallevel.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Probes the microphone for a sample rate it can record at.
 */
public class Recorder {
    private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 11025, 8000};

    private RecorderState state = RecorderState.ERROR;
    private int sampleRate;

    /**
     * Tries the rates from the highest down; the first that initialises an AudioRecord leaves the
     * recorder INITIALIZING at that rate, none leaves it in ERROR.
     */
    public static Recorder create(boolean compressed) {
        Recorder recorder = new Recorder();
        for (int rate : SAMPLE_RATES) {
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code for a rate the hardware rejects, so
            // that rate is skipped.
            if (bufferSize <= 0) continue;
            try {
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                boolean initialized = record.getState() == AudioRecord.STATE_INITIALIZED;
                // Released before the check result is used, so no probe keeps the microphone open.
                record.release();
                if (initialized) {
                    recorder.state = RecorderState.INITIALIZING;
                    // If 44100 fails and 22050 initialises, the rate is 22050 and 16000 is never
                    // tried.
                    recorder.sampleRate = rate;
                    break;
                }
            } catch (RuntimeException e) {
            }
        }
        return recorder;
    }

    public RecorderState getState() {
        return state;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
