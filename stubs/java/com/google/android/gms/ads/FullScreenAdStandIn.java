/*
 * Stand-in for Google Mobile Ads (play-services-ads): what the full-screen formats (interstitial,
 * rewarded, app open) share. A load with an empty unit id fails; any other loads. Showing fires
 * shown, impression, paid event (0 micros, "USD") when a listener is set, the format's reward if it
 * has one, then dismissed. An ad shows once: showing it again, or on a missing or finishing
 * activity, fails. Not a class of the real SDK.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAdStandIn {
    /** Makes the loaded ad of a format from its unit id. */
    protected interface Factory<AdT> {
        AdT make(String adUnitId);
    }

    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String format;
    protected final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown = false;

    protected FullScreenAdStandIn(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    /**
     * Any non-empty unit id loads here; real loads can also fail for lack of fill or network.
     */
    protected static <AdT> void load(final String adUnitId, final AdLoadCallback<AdT> loadCallback, final Factory<AdT> factory) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: the ad unit id is empty.", DOMAIN));
                } else {
                    loadCallback.onAdLoaded(factory.make(adUnitId));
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

    /** Shows the ad; reward, if not null, runs after the paid event and before the dismissal. */
    protected void show(Activity activity, final Runnable reward) {
        System.out.println("admob: show " + format + " " + adUnitId);
        final AdError error;
        if (shown) {
            error = new AdError(1, "The ad has already been shown.", DOMAIN);
        } else if (activity == null || activity.isFinishing()) {
            error = new AdError(3, "The app is not in the foreground.", DOMAIN);
        } else {
            error = null;
        }
        shown = true;
        // Events fire at once with nothing displayed; in the real SDK, dismissal waits until the
        // user closes the ad.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (error != null) {
                    System.out.println("admob: " + format + " " + adUnitId + " failed to show: " + error.getMessage());
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
                    return;
                }
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (callback != null) callback.onAdImpression();
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_UNKNOWN, "USD", 0));
                }
                if (reward != null) reward.run();
                System.out.println("admob: " + format + " " + adUnitId + " dismissed");
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
