/*
 * Stand-in for Google Mobile Ads (play-services-ads): an app open ad, as FullScreenAdStandIn
 * describes: showing fires shown, impression, then dismissed.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class AppOpenAd extends FullScreenAdStandIn {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd(String adUnitId) {
        super("app open", adUnitId);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    /**
     * Context and request are only printed, and orientation is ignored; the real SDK uses them to
     * fetch the ad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAdLoadCallback loadCallback) {
        System.out.println("admob: load app open " + adUnitId + " " + adRequest + " orientation " + orientation);
        load(adUnitId, loadCallback, new Factory<AppOpenAd>() {
            @Override
            public AppOpenAd make(String unitId) {
                return new AppOpenAd(unitId);
            }
        });
    }

    public void show(Activity activity) {
        show(activity, null);
    }
}
