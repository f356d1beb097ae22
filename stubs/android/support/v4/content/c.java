/* Stand-in for the support library's permission checker, under the shortened name the code calls
 * (c.a = checkSelfPermission): hands on to Context. */
package android.support.v4.content;

import android.content.Context;

public class c {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
