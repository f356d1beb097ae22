/*
 * Probe outcomes that Recorder reports: a usable rate was found, or none was.
 */
package com.tallevel.voicechanger;

public enum RecorderState {
    INITIALIZING, ERROR
}
