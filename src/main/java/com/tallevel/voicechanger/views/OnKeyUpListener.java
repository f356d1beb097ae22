/*
 * Key-release callback that PianoView fires when a pointer leaves a key.
 */
package com.tallevel.voicechanger.views;

/** Receives a piano key release; i is the key index 0..18. */
public interface OnKeyUpListener {
    void onKeyUp(int i);
}
