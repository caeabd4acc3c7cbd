/*
 * Stand-in for the Parse SDK (the game's backend): Parse itself only prints that it was set up;
 * the backend is the in-memory server of ParseObject and ParseQuery.
 */
package com.parse;

import android.content.Context;

public class Parse {
    public static void enableLocalDatastore(Context context) {
        System.out.println("parse: enableLocalDatastore");
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        System.out.println("parse: initialize " + applicationId);
    }
}
