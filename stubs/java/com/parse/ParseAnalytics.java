/*
 * Stand-in for the Parse SDK's ParseAnalytics: prints each app opening it is told of.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
    public static void trackAppOpened(Intent intent) {
        System.out.println("parse: trackAppOpened " + intent);
    }

    public static void trackAppOpenedInBackground(Intent intent) {
        System.out.println("parse: trackAppOpenedInBackground " + intent);
    }
}
