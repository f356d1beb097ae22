/* Stand-in for an outside helper library's AppHelper: the app only creates and keeps it. */
package com.common.lib.core;

import android.content.Context;

public class AppHelper {
    public AppHelper(Context context) {
    }
}
