/*
 * Single-method callback that carries an effect index as an int.
 */
package com.tallevel.voicechanger.views;

/** Receives the effect band chosen by a touch on the waveform. */
public interface OnTouchEventListener {
    void onEffectChanged(int effectIndex);
}
