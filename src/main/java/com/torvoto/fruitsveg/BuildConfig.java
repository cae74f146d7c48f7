package com.torvoto.fruitsveg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
