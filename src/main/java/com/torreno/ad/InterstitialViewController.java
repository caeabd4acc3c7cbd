/*
 * Declares what an interstitial controller exposes beyond ZenShowAdProtocal: caching with retry
 * counters and a delay between attempts, load-state queries, readiness checks per unit or overall,
 * showing with a flag, and reloading of out-of-date ads.
 */
package com.torreno.ad;

public interface InterstitialViewController extends ZenShowAdProtocal {
    public String getAdChannelName();
    public int getDelayToNextCache();
    public int getTryCacheTimes();
    public int getCurrentTryCacheTimes();
    public void increaseCurrentTryCacheTimes();
    public void resetCurrentTryCacheTimes();
    public void cacheInterstitial();
    public void cacheInterstitialImpl();
    public boolean isInStateInitial();
    public boolean isInStateLoading();
    public boolean isReady(String unitId);
    public void reset();
    public boolean isReady();
    public void showInterstitial(int flag);
    public void showImpl(String unitId);
    public void showImpl();
    public String[] getUnits();
    public String getAdUnitId();
    public boolean getSinglePlacement();
    public void reloadOutOfDateAds(int delayToRetry);
}
