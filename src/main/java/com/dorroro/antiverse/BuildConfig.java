package com.dorroro.antiverse;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
