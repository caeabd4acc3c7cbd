package com.brilano.ad;

import com.torreno.ad.ZenInterstitialAdListener;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

/**
 * What every interstitial source does on a load, a show and a reload of an out-of-date ad: the
 * engine is told of loads, and a sample of the shows reports how long the ad waited.
 */
public class ZenAdUtils {
    private static final String TAG = "ZenAdUtils";

    public static void doOnLoadAdSucceeded(String adChannelName, String adUnitId, int loadTimeMS) {
        // Only forwards to the engine's listener; unlike doOnShowAd, it neither logs nor samples.
        ZenInterstitialAdListener.onLoadAdSucceeded(adChannelName, adUnitId, loadTimeMS);
    }

    /**
     * Only the share of shows that ZenAdManager.shouldReportTimeMatrics picks is tracked.
     */
    public static void doOnShowAd(String adUnitId, int timeSinceLoadedMS) {
        ZenLog.print(TAG, "ad unit [" + adUnitId + "] is shown " + timeSinceLoadedMS + " ms after it was loaded.");
        // The log line above is written for every show; only the tracking event is sampled.
        if (!ZenAdManager.getInstance().shouldReportTimeMatrics()) {
            return;
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("placement_id", adUnitId);
        // Milliseconds as a decimal string, e.g. 1500 becomes "1500".
        data.put("time_since_loaded", String.valueOf(timeSinceLoadedMS));
        ZenTrackingManager.getInstance().onEventCommon("ad_time_matrics", data);
    }

    public static void onReloadOutOfDateAds(String adChannelName, String adUnitId, int ageMS) {
        // Only logs, with the channel name as the log tag; this method reloads nothing.
        ZenLog.print(adChannelName, "ad unit [" + adUnitId + "] was loaded " + ageMS + " ms ago, it is out of date and reloaded.");
    }
}
