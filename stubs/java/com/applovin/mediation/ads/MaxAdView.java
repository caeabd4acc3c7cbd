/*
 * Stand-in for AppLovin MAX: a banner. It is a plain solid placeholder view. A
 * load with an empty unit id fails; any other loads; auto refresh only logs.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * The load fails only for a null or empty unit id, while the real SDK asks its ad network and
     * can fail for other reasons.
     */
    public void loadAd() {
        System.out.println("applovin: load banner " + adUnitId);
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        MaxFullscreenAd.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onAdLoaded(MaxFullscreenAd.ad(adUnitId));
                } else {
                    listener.onAdLoadFailed(adUnitId, MaxFullscreenAd.error(MaxFullscreenAd.ERROR_INVALID_AD_UNIT_ID, "Invalid ad unit id: it is empty."));
                }
            }
        });
    }

    public void startAutoRefresh() {
        System.out.println("applovin: banner " + adUnitId + " startAutoRefresh");
    }

    public void stopAutoRefresh() {
        System.out.println("applovin: banner " + adUnitId + " stopAutoRefresh");
    }
}
