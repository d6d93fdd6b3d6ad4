package com.zenranex.longzu.hw;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
