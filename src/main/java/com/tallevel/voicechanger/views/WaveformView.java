/*
 * Turns a WAV file into at most 512 peak heights and draws them as bars around the vertical
 * middle, then a blue cursor line and one line per playing channel, each placed by frame position
 * over length. Cursor, channel lines and touch mapping all divide by the length that loadWaveform
 * stores. Touch down and move set the cursor. Lifting only reports a band to the listener; the
 * effect field changes only through setEffect with channel -1. While rendering is on, each onDraw
 * schedules the next one.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Draws a 16-bit PCM WAV file's peaks, a cursor and each playing channel's position. Touches move
 * the cursor; the band (of 4, top to bottom) where a touch ends picks the effect.
 */
public class WaveformView extends View {

    private static final int BUCKETS = 512;
    private static final int BANDS = 4;

    private final Paint paint = new Paint();
    /** Channel to play position, -1 when not playing. */
    private final SparseIntArray channels = new SparseIntArray();
    /** Channel to line colour. */
    private final SparseIntArray tints = new SparseIntArray();
    private float[] peaks = new float[0];
    private int length, cursor, effect, color = Color.LTGRAY;
    private boolean rendering;
    private OnTouchEventListener listener;

    public WaveformView(Context context) {
        super(context);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads peaks of the first length frames of the first channel; on failure none are kept. */
    public void loadWaveform(String path, int length) {
        this.length = length;
        peaks = new float[0];
        invalidate();
        if (length <= 0) return;
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(new FileInputStream(path)))) {
            // DataInputStream reads big-endian, so the tag compares as its bytes in file order;
            // the RIFF size and the WAVE tag are skipped without being compared.
            if (in.readInt() != 0x52494646 || in.skipBytes(8) != 8) return; // "RIFF", size, "WAVE"
            int align = 2;
            while (true) {
                // Chunk sizes are little-endian, hence reverseBytes. Running out of chunks before
                // a data chunk ends the loop with an EOFException, caught below.
                int id = in.readInt(), size = Integer.reverseBytes(in.readInt());
                if (id == 0x64617461) break; // "data"
                if (id == 0x666d7420) { // "fmt ": block align is bytes per frame
                    in.skipBytes(12);
                    // The 12 skipped bytes are format tag, channels, sample rate and byte rate.
                    // The floor of 2 keeps align - 2 from going negative. For stereo 16-bit, align
                    // is 4, so each frame later skips one 2-byte sample of the second channel.
                    align = Math.max(2, Short.reverseBytes(in.readShort()));
                    size -= 14;
                }
                // Chunks are padded to an even length, so an odd size skips one more byte.
                in.skipBytes(size + (size & 1));
            }
            // There are never more buckets than frames, so each bucket gets at least one frame:
            // 100 frames give 100 buckets.
            float[] p = new float[Math.min(BUCKETS, length)];
            peaks = p; // a short data chunk keeps the peaks read before its end
            for (int f = 0; f < length; f++) {
                // Little-endian sample scaled to 0..1; -32768 gives exactly 1.
                float v = Math.abs(Short.reverseBytes(in.readShort()) / 32768f);
                // The long multiply avoids int overflow once f * 512 passes Integer.MAX_VALUE, at
                // about 4.2 million frames. With 22050 frames, frame 43 falls in bucket 0, frame
                // 44 in bucket 1 and frame 22049 in bucket 511.
                int b = (int) ((long) f * p.length / length);
                if (v > p[b]) p[b] = v;
                in.skipBytes(align - 2);
            }
        } catch (IOException ignored) {
            // Missing, unreadable or truncated: keep what was read.
        }
    }

    /** Returns the play position of channel, or the cursor if it isn't playing or channel is -1. */
    public int getCursorPosition(int channel) {
        // A channel never added and one added but not playing both read as -1 here.
        int p = channel >= 0 ? channels.get(channel, -1) : -1;
        return p >= 0 ? p : cursor;
    }

    /** Registers channel i as not playing; a channel already added is left as it is. */
    public void addChannel(int i) {
        if (channels.indexOfKey(i) < 0) channels.put(i, -1);
    }

    /** Sets the play position of an added channel, -1 when not playing. */
    public void setChannelPosition(int i, int position) {
        if (channels.indexOfKey(i) >= 0) channels.put(i, position);
    }

    /**
     * Channel -1 sets the background colour and current effect; a channel index sets the colour
     * of that channel's line. n is not used.
     */
    public void setEffect(int channel, int color, int effectIndex, int n) {
        if (channel < 0) {
            this.color = color;
            effect = effectIndex;
        } else {
            tints.put(channel, color);
        }
        invalidate();
    }

    public void setOnTouchEvent(OnTouchEventListener l) {
        listener = l;
    }

    /** Redraws on every animation frame until stopRendering. */
    public void startRendering() {
        rendering = true;
        invalidate();
    }

    public void stopRendering() {
        rendering = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE) {
            // Maps x across the width onto 0..length: width 1000, x 500 and length 22050 give
            // 11025. Touches past either edge clamp to 0 or length.
            int p = (int) (e.getX() / getWidth() * length);
            cursor = Math.max(0, Math.min(length, p));
            invalidate();
        } else if (a == MotionEvent.ACTION_UP) {
            // Four equal bands: height 800 and y 700 give 2800 / 800 = 3, the bottom one. A lift
            // above or below the view clamps to 0 or 3.
            int band = Math.max(0, Math.min(BANDS - 1, (int) (e.getY() * BANDS / getHeight())));
            // The band already current reports nothing, since effect changes only when setEffect
            // is called with channel -1.
            if (band != effect && listener != null) listener.onEffectChanged(band);
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(color);
        float w = getWidth(), mid = getHeight() / 2f;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(Math.max(1, w / BUCKETS));
        for (int i = 0; i < peaks.length; i++) {
            // Bars sit at bucket centres and reach h both ways from the middle, so a peak of 1
            // fills the full height.
            float x = (i + 0.5f) * w / peaks.length, h = peaks[i] * mid;
            c.drawLine(x, mid - h, x, mid + h, paint);
        }
        paint.setStrokeWidth(3);
        line(c, cursor, Color.BLUE);
        for (int i = 0; i < channels.size(); i++) {
            if (channels.valueAt(i) >= 0)
                line(c, channels.valueAt(i), tints.get(channels.keyAt(i), Color.RED));
        }
        // Schedules the next frame, so redraws continue while rendering stays true.
        if (rendering) postInvalidateOnAnimation();
    }

    /** Draws a vertical line at sample position pos. */
    private void line(Canvas c, int pos, int lineColor) {
        // Guards the division below until a positive length has been loaded.
        if (length <= 0) return;
        float x = (float) pos / length * getWidth();
        paint.setColor(lineColor);
        c.drawLine(x, 0, x, getHeight(), paint);
    }
}
