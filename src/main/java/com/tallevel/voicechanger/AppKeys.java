/*
 * Static path holders that init fills from the context's app-specific external and cache folders.
 * Every field stays null until init runs.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File locations, set once at application start.
 */
public class AppKeys {
    /** Where exported recordings go unless another download dir is stored. */
    public static String DEFAULT_DOWNLOAD_DIR;
    /** The current sound, a 16-bit PCM WAV that the piano plays. */
    public static String soundFilePath;
    /** The temporary WAV that the piano records into. */
    public static String wavFilePath;
    /** The temporary copy of a recording while it is exported. */
    public static String tempFilePath;

    public static void init(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and getPath would
        // then throw a NullPointerException.
        DEFAULT_DOWNLOAD_DIR = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        soundFilePath = new File(context.getExternalFilesDir(null), "sound.wav").getPath();
        // Both working WAV files go in the cache folder, unlike the sound, which goes in external
        // files.
        wavFilePath = new File(context.getCacheDir(), "piano.wav").getPath();
        tempFilePath = new File(context.getCacheDir(), "export.wav").getPath();
    }
}
