/*
 * Reacts to ad lifecycle events by handing the shared m_dataItemCacher to the manager's
 * initial-data visit, first on cache() and again after each display or display failure; cache
 * results start nothing.
 */
package com.brilano.ad;

class AdCacheAsyncOnceAsWholeStrategy
        extends AdCacheStrategy {
    public AdCacheAsyncOnceAsWholeStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        m_interstitialViewManager.visitInitialData(m_dataItemCacher);
    }

    public void onCacheSucceeded(String adUnitId) {}

    public void onCacheFailed(String adUnitId) {}

    public void onAdFailedToDisplay(String adUnitId) {
        cache();
    }

    public void onAdDisplayed(String adUnitId) {
        cache();
    }
}
