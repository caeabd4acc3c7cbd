package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {

    /**
     * Logging is off until enableDebugLog is called (ZenSDK.Initialize does so in sandbox mode).
     */
    private static boolean SHOW_LOG = false;

    /**
     * Nothing turns logging off again once it is on.
     */
    public static void enableDebugLog() {
        SHOW_LOG = true;
    }

    /**
     * While logging is off, messages are dropped, not queued.
     */
    public static void print(String tag, String sMsg) {
        if (SHOW_LOG) {
            Log.i(tag, sMsg);
        }
    }
}
