// Stand-in for FMOD's Java class (org.fmod.FMOD): the real one binds FMOD's native engine to the
// app's Context; this one only records whether init was called and close has not been since.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static boolean initialised;

    public static void init(Context context) {
        initialised = true;
    }

    public static void close() {
        initialised = false;
    }

    public static boolean checkInit() {
        return initialised;
    }
}
