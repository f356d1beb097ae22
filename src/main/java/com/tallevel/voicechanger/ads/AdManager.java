/*
 * Static ad switch: init stores the premium flag, and because the field starts false, ads stay on
 * until init is called with true.
 */
package com.tallevel.voicechanger.ads;

import android.app.Application;

/**
 * Keeps what the banners and interstitials need to know.
 */
public class AdManager {
    private static boolean premium;

    public static void init(Application application, boolean premium, String interstitialAdUnit) {
        AdManager.premium = premium;
    }

    /** Banners and interstitials show only for a user who isn't premium. */
    public static boolean isAdsEnabled() {
        return !premium;
    }
}
