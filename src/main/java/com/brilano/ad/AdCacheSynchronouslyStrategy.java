/*
 * Tries ad units in turn from index 0, moving on via visitNextDataItem after each cache failure
 * and stopping at the first success; a displayed ad restarts from index 0, while a display failure
 * changes nothing.
 */
package com.brilano.ad;

class AdCacheSynchronouslyStrategy
        extends AdCacheStrategy {
    public AdCacheSynchronouslyStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        m_interstitialViewManager.visitDataItem(0, m_dataItemCacher);
    }

    public void onCacheSucceeded(String adUnitId) {}

    public void onCacheFailed(String adUnitId) {
        m_interstitialViewManager.visitNextDataItem(adUnitId, m_dataItemCacher);
    }

    public void onAdFailedToDisplay(String adUnitId) {
    }

    public void onAdDisplayed(String adUnitId) {
        cache();
    }
}
