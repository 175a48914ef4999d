package com.dratatec.ownengine;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
