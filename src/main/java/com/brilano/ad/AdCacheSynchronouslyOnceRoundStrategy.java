/*
 * Tries ad units in turn from index 0: each cache failure passes the cacher on via
 * visitNextDataItemLinearly, a success ends the round, and any display or display failure restarts
 * from index 0.
 */
package com.brilano.ad;

class AdCacheSynchronouslyOnceRoundStrategy
        extends AdCacheStrategy {
    public AdCacheSynchronouslyOnceRoundStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        m_interstitialViewManager.visitDataItem(0, m_dataItemCacher);
    }

    public void onCacheSucceeded(String adUnitId) {}

    public void onCacheFailed(String adUnitId) {
        m_interstitialViewManager.visitNextDataItemLinearly(adUnitId, m_dataItemCacher);
    }

    public void onAdFailedToDisplay(String adUnitId) {
        cache();
    }

    public void onAdDisplayed(String adUnitId) {
        cache();
    }
}
