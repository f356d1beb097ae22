/* Stand-in for an outside crash reporter: reports nothing. */
package com.nativemob.client.helper;

import android.content.Context;

public class CrashReporter {
    public static void report(Context context) {
    }
}
