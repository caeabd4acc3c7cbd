/*
 * Stand-in for Google Mobile Ads (play-services-ads): an app open ad. A load with an empty unit id
 * fails; any other loads. Showing fires shown, impression, then dismissed. An ad shows once:
 * showing it again, or on a missing or finishing activity, fails.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, int orientation, final AppOpenAdLoadCallback loadCallback) {
        System.out.println("admob: load app open " + adUnitId + " " + adRequest + " orientation " + orientation);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: the ad unit id is empty.", DOMAIN));
                } else {
                    loadCallback.onAdLoaded(new AppOpenAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        System.out.println("admob: show app open " + adUnitId);
        final AdError error;
        if (shown) {
            error = new AdError(1, "The ad has already been shown.", DOMAIN);
        } else if (activity == null || activity.isFinishing()) {
            error = new AdError(3, "The app is not in the foreground.", DOMAIN);
        } else {
            error = null;
        }
        shown = true;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (error != null) {
                    System.out.println("admob: app open " + adUnitId + " failed to show: " + error.getMessage());
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
                    return;
                }
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (callback != null) callback.onAdImpression();
                System.out.println("admob: app open " + adUnitId + " dismissed");
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
