/*
 * Single shared MP3 encoder. encode streams a WAV through a LAME encoder at 128 kbps, one buffer
 * at a time, while cancel, called from another thread, sets a volatile flag that the read loop
 * checks before each buffer. Any failure or cancel removes the partial output.
 */
package com.tallevel.voicechanger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Encodes 16-bit PCM WAV files into MP3 with LAME (jump3r); one encoding at a time can be
 * cancelled from another thread.
 */
public class LameMp3Encoder {
    private static final LameMp3Encoder instance = new LameMp3Encoder();

    private volatile boolean cancelled;

    public static LameMp3Encoder getInstance() {
        return instance;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * @return true when the MP3 was written; false when reading or encoding failed or was
     * cancelled, in which case no MP3 is left
     */
    public boolean encode(String wavPath, String mp3Path) {
        // Cleared at the start, so a cancel made before this call has no effect and only one made
        // while it runs stops it.
        cancelled = false;
        boolean written = false;
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(wavPath));
             OutputStream out = new FileOutputStream(mp3Path)) {
            LameEncoder encoder = new LameEncoder(in.getFormat(), 128, LameEncoder.CHANNEL_MODE_AUTO,
                    LameEncoder.QUALITY_MIDDLE, false);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int read;
            // Ends at end of stream, where read returns -1, or once the flag is set.
            while (!cancelled && (read = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            // The final flush is written even after a cancel; the file is deleted below in that
            // case.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            encoder.close();
            written = !cancelled;
        } catch (Exception e) {
        }
        if (!written) {
            new File(mp3Path).delete();
        }
        return written;
    }
}
