/*
 * Stand-in for the Adjust SDK (attribution): prints and records every event, ad revenue and
 * attribution it is given. appWillOpenUrl with a link hands it, on the main looper, to the
 * deep-link listener of the config given to onCreate (as the attribution answer for a link the
 * user followed). getAdid is null until onCreate, then one id for the process.
 * recorded() is the stand-in's own record, read by tests.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");
    private static AdjustConfig sConfig = null;

    private static void record(String line) {
        RECORDED.add(line);
        System.out.println("adjust: " + line);
    }

    /** What this stand-in was asked, in order, as printed (without the "adjust: " prefix). */
    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<String>(RECORDED);
        }
    }

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
        record("onCreate " + config);
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onPause() {
        record("onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        record("trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        record("trackAdRevenue " + adRevenue);
    }

    /**
     * Non-null as soon as onCreate has run, unlike the Adjust SDK, which gives null until its
     * backend has sent an adid.
     */
    public static String getAdid() {
        return sConfig == null ? null : ADID;
    }

    public static void appWillOpenUrl(final Uri url, Context context) {
        record("appWillOpenUrl " + url);
        final AdjustConfig config = sConfig;
        if (url == null || config == null || config.deeplinkResponseListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                record("attribution deeplink " + url);
                config.deeplinkResponseListener.launchReceivedDeeplink(url);
            }
        });
    }
}
