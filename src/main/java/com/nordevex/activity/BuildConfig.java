package com.nordevex.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
