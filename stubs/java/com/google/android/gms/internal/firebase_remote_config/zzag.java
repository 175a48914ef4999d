/*
 * Stand-in for Remote Config's internal logging class: the remote config stand-in logs through the
 * java.util.logging logger named after this class.
 */
package com.google.android.gms.internal.firebase_remote_config;

import java.util.logging.Logger;

public final class zzag {
    public static final Logger LOGGER = Logger.getLogger(zzag.class.getName());
}
