/*
 * Info-level logging behind one static switch that starts off; until enableShowLog runs, print
 * drops every message.
 */
package com.torreno.adNew.util;

import android.util.Log;

public class AdLog {

    private static boolean SHOW_LOG = false;
    public static void print(String tag, String sMsg) {

        if (SHOW_LOG) {
            Log.i(tag, sMsg);
        }
    }

    public static void enableShowLog() {
        SHOW_LOG = true;
    }
    public static void disableShowLog() {
        SHOW_LOG = false;
    }
}
