/*
 * Stand-in for AppLovin MAX: what its interstitial and rewarded ads share
 * (not a MAX class). A load with an empty unit id fails; any other loads. Showing a loaded ad
 * fires displayed (its impression), the rewarded events for a rewarded ad, then hidden, and uses
 * the ad up; showing without one fails to display.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class MaxFullscreenAd {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    static final int ERROR_INVALID_AD_UNIT_ID = -5603;
    static final int ERROR_NOT_READY = -24;

    private final String adUnitId;
    private final String format;
    private boolean ready = false;

    MaxFullscreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    abstract MaxAdListener listener();

    /** The events between displayed and hidden: none but for rewarded ads. */
    void onShown(MaxAd ad) {
    }

    public void loadAd() {
        System.out.println("applovin: load " + format + " " + adUnitId);
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                MaxAdListener listener = listener();
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onAdLoaded(ad(adUnitId));
                } else {
                    listener.onAdLoadFailed(adUnitId, error(ERROR_INVALID_AD_UNIT_ID, "Invalid ad unit id: it is empty."));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        System.out.println("applovin: show " + format + " " + adUnitId);
        final boolean ok = ready;
        ready = false;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener listener = listener();
                if (listener == null) {
                    return;
                }
                MaxAd ad = ad(adUnitId);
                if (!ok) {
                    listener.onAdDisplayFailed(ad, error(ERROR_NOT_READY, "No ad is ready to show."));
                    return;
                }
                listener.onAdDisplayed(ad);
                onShown(ad);
                System.out.println("applovin: " + format + " " + adUnitId + " hidden");
                // Hidden follows displayed in the same task here; in MAX it comes only once the
                // user closes the ad.
                listener.onAdHidden(ad);
            }
        });
    }

    static MaxAd ad(final String adUnitId) {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }
        };
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
