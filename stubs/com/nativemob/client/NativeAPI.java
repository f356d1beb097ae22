/* Stand-in for an ad SDK's entry point: keeps whether its worker runs and shows no ads. */
package com.nativemob.client;

import android.app.Activity;
import android.content.Context;

public class NativeAPI {
    public static boolean NativeMobi = false;
    private static boolean workerRunning;

    public static boolean isWorkerRunning(Context context) {
        return workerRunning;
    }

    public static void stopWorker(Context context) {
        workerRunning = false;
    }

    public static void setup(Context context) {
    }

    public static void startSDK(Context context) {
        workerRunning = true;
    }

    public static void showAdaptiveInterstitial(Activity activity) {
    }
}
