/*
 * Key-press callback that PianoView fires when a pointer lands on a key.
 */
package com.tallevel.voicechanger.views;

/** Receives a piano key press; i is the key index 0..18. */
public interface OnKeyDownListener {
    void onKeyDown(int i);
}
