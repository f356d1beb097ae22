/*
 * Compile-time switches: one mirrors the build's debug flag, the other overrides reward seconds.
 */
package com.tallevel.voicechanger;

public class AppConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    /** When set, reward extra seconds are on without reading the stored flag. */
    public static final boolean FORCE_REWARD_EXTRA_SECONDS = false;
}
