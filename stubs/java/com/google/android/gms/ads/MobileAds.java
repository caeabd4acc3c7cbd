/*
 * Stand-in for Google Mobile Ads (play-services-ads): SDK start, app volume and the ad inspector.
 * The ad inspector is a plain dialog; closing it tells the listener (no error).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    /**
     * Only prints; the real SDK starts its mediation adapters and readies ad loading here.
     */
    public static void initialize(Context context) {
        System.out.println("admob: initialize");
    }

    /**
     * Only prints; the real SDK mutes ads it plays, and setAppVolume below sets their volume.
     */
    public static void setAppMuted(boolean muted) {
        System.out.println("admob: setAppMuted " + muted);
    }

    public static void setAppVolume(float volume) {
        System.out.println("admob: setAppVolume " + volume);
    }

    public static void openAdInspector(Context context, final OnAdInspectorClosedListener listener) {
        System.out.println("admob: openAdInspector");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    listener.onAdInspectorClosed(null);
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle("Ad inspector")
                        .setMessage("Google Mobile Ads ad inspector")
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(dialog -> {
                            System.out.println("admob: ad inspector closed");
                            listener.onAdInspectorClosed(null);
                        })
                        .show();
            }
        });
    }
}
