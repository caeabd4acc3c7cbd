/*
 * Stand-in for Firebase Analytics: one instance per process that prints and records each logged
 * event (name and parameter bundle) and user property. logged() is the stand-in's own record,
 * read by tests.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance = null;
    private static final List<Pair<String, Bundle>> LOGGED = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
            System.out.println("firebase: getInstance");
        }
        return sInstance;
    }

    /** The logged events (name, parameters) in order; a user property is logged as "user_property". */
    public static List<Pair<String, Bundle>> logged() {
        synchronized (LOGGED) {
            return new ArrayList<Pair<String, Bundle>>(LOGGED);
        }
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        LOGGED.add(Pair.create(name, copy));
        System.out.println("firebase: logEvent " + name + " " + copy);
    }

    public void setUserProperty(String name, String value) {
        Bundle property = new Bundle();
        property.putString(name, value);
        // Recorded among the events as "user_property"; real user properties are not logged as
        // events.
        LOGGED.add(Pair.create("user_property", property));
        System.out.println("firebase: setUserProperty " + name + "=" + value);
    }
}
