/*
 * Draws the keyboard and turns touches into key events. Each pointer id maps to the key under it,
 * and every change of that key fires up for the old key and then down for the new one. Drawing and
 * hit testing both call bounds, which writes the key's rectangle into one reused field.
 */
package com.tallevel.voicechanger.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 19-key keyboard starting at F, with 11 white keys across the width. Every pointer presses the
 * key under it, so several keys can sound at once.
 */
public class PianoView extends View {

    private static final int KEYS = 19;

    /** Pointer id to the key it holds. */
    private final SparseIntArray pointers = new SparseIntArray();
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    private OnKeyDownListener downListener;
    private OnKeyUpListener upListener;

    public PianoView(Context context) {
        super(context);
    }

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyDownListener(OnKeyDownListener l) {
        downListener = l;
    }

    public void setOnKeyUpListener(OnKeyUpListener l) {
        upListener = l;
    }

    /** Releases every held key through the up listener. */
    public void releaseKeys() {
        while (pointers.size() > 0) move(pointers.keyAt(0), -1);
    }

    /** Bits 1, 3, 6, 8 and 10 of 0x54A mark the black notes of an octave from C; key 0 is F. */
    private static boolean isBlack(int i) {
        // Key i is note (i + 5) mod 12 counted from C: for key 1 that gives 6, and bit 6 of 0x54A
        // is set, so key 1 is black.
        return (0x54A >> ((i + 5) % 12) & 1) != 0;
    }

    /** Sets rect to the bounds of key i. */
    private void bounds(int i) {
        // A white key is an eleventh of the width. A black key straddles the edge after the whites
        // before it, 0.6 of a white key wide and 0.6 of the height tall. With width 1100, key 1
        // spans 70 to 130 and key 2, G, spans 100 to 200.
        float w = getWidth() / 11f;
        int whites = 0;
        for (int k = 0; k < i; k++) if (!isBlack(k)) whites++;
        if (isBlack(i)) rect.set((whites - 0.3f) * w, 0, (whites + 0.3f) * w, getHeight() * 0.6f);
        else rect.set(whites * w, 0, (whites + 1) * w, getHeight());
    }

    /** Returns the key at (x, y), black keys first, or -1. */
    private int keyAt(float x, float y) {
        int hit = -1;
        for (int i = 0; i < KEYS; i++) {
            bounds(i);
            // Black keys lie over whites, so a black hit wins at once while a white hit is only
            // remembered.
            if (rect.contains(x, y)) {
                if (isBlack(i)) return i;
                hit = i;
            }
        }
        return hit;
    }

    /** Moves pointer id onto key (-1 lifts it), firing up and down for the change. */
    private void move(int id, int key) {
        int old = pointers.get(id, -1);
        // Staying on the same key fires nothing, so sliding within one key does not retrigger it.
        if (old == key) return;
        if (old >= 0 && upListener != null) upListener.onKeyUp(old);
        if (key < 0) {
            pointers.delete(id);
        } else {
            // Two pointers may hold the same key, and each fires its own down and up.
            pointers.put(id, key);
            if (downListener != null) downListener.onKeyDown(key);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked(), p = e.getActionIndex();
        if (a == MotionEvent.ACTION_MOVE) {
            // A move event carries every pointer, so all are rechecked. Sliding off the view gives
            // -1 and lifts the key.
            for (int k = 0; k < e.getPointerCount(); k++)
                move(e.getPointerId(k), keyAt(e.getX(k), e.getY(k)));
        } else if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_POINTER_DOWN) {
            move(e.getPointerId(p), keyAt(e.getX(p), e.getY(p)));
        } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_POINTER_UP) {
            move(e.getPointerId(p), -1);
        } else if (a == MotionEvent.ACTION_CANCEL) {
            releaseKeys();
        }
        // Returning true keeps this gesture's move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        // White keys in the first pass, black keys over them in the second.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < KEYS; i++) {
                boolean black = isBlack(i);
                if (black != (pass == 1)) continue;
                bounds(i);
                paint.setStyle(Paint.Style.FILL);
                // A key held by any pointer is drawn cyan.
                paint.setColor(pointers.indexOfValue(i) >= 0 ? Color.CYAN
                        : black ? Color.BLACK : Color.WHITE);
                c.drawRect(rect, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
                c.drawRect(rect, paint);
            }
        }
    }
}
