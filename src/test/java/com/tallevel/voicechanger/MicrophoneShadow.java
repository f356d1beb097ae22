/*
 * Replaces AudioRecord's minimum buffer size query so that a test can make every probed rate fail.
 */
package com.tallevel.voicechanger;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of AudioRecord (set in robolectric.properties): a microphone that a test can take
 * away, so that every rate the Recorder probes is refused.
 */
@Implements(AudioRecord.class)
public class MicrophoneShadow {
    /**
     * Static and shared by all tests; a test that sets it must reset it.
     */
    static boolean absent;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return absent ? AudioRecord.ERROR_BAD_VALUE : 4096;
    }
}
