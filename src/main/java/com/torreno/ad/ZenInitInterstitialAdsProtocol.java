package com.torreno.ad;

import android.content.Context;

/**
 * Implemented by the ad channels that take interstitial units, so ZenSDK can configure any of them
 * the same way.
 */
public interface ZenInitInterstitialAdsProtocol {
    void setInterstitialAdCacheStrategy(int cacheStrategy);

    void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority);

    /**
     * ZenConstants holds the defaults: 3 rounds and 30 seconds.
     */
    void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval);
}
