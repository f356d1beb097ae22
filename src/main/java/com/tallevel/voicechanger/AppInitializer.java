/*
 * Creates the parent folders of two AppKeys paths, so AppKeys.init must run first or new File
 * receives a null path and throws.
 */
package com.tallevel.voicechanger;

import android.content.Context;

import java.io.File;

public class AppInitializer {
    /**
     * Creates the folders of the files that AppKeys names, so the sound can be put in place and the
     * piano can record.
     */
    public static void init(Context context) {
        new File(AppKeys.soundFilePath).getParentFile().mkdirs();
        new File(AppKeys.wavFilePath).getParentFile().mkdirs();
    }
}
