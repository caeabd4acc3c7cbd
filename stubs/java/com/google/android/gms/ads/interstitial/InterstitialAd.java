/*
 * Stand-in for Google Mobile Ads (play-services-ads): an interstitial. A load with an empty unit id
 * fails; any other loads. Showing fires shown, impression, paid event (0 micros, "USD"), then
 * dismissed. An ad shows once: showing it again, or on a missing or finishing activity, fails.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown = false;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        System.out.println("admob: load interstitial " + adUnitId + " " + adRequest);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: the ad unit id is empty.", DOMAIN));
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        System.out.println("admob: show interstitial " + adUnitId);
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
                    System.out.println("admob: interstitial " + adUnitId + " failed to show: " + error.getMessage());
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
                    return;
                }
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (callback != null) callback.onAdImpression();
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_UNKNOWN, "USD", 0));
                }
                System.out.println("admob: interstitial " + adUnitId + " dismissed");
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
