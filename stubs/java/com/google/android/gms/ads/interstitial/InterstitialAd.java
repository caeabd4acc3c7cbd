/*
 * Stand-in for Google Mobile Ads (play-services-ads): an interstitial, as FullScreenAdStandIn
 * describes: showing fires shown, impression, paid event (0 micros, "USD"), then dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd(String adUnitId) {
        super("interstitial", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        System.out.println("admob: load interstitial " + adUnitId + " " + adRequest);
        load(adUnitId, loadCallback, new Factory<InterstitialAd>() {
            @Override
            public InterstitialAd make(String unitId) {
                return new InterstitialAd(unitId);
            }
        });
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
