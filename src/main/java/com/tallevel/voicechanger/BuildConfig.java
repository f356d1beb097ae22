package com.tallevel.voicechanger;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
