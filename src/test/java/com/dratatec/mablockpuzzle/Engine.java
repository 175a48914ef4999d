package com.dratatec.mablockpuzzle;

import org.robolectric.shadows.ShadowLog;

/** Reads what the engine stand-in was told: it logs each native call under the tag "OwnEngine". */
public final class Engine {
    /**
     * Needs an exact match of the whole message, arguments included.
     */
    public static boolean told(String call) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OwnEngine")) {
            if (item.msg.equals(call)) return true;
        }
        return false;
    }

    public static boolean toldStartingWith(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OwnEngine")) {
            if (item.msg.startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * Clears every tag's logs, not only the engine's.
     */
    public static void clear() {
        ShadowLog.clear();
    }
}
