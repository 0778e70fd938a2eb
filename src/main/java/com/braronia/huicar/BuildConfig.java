package com.braronia.huicar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
