package com.dratatec.ownconnectsdk;

public final class BuildConfig {
}
