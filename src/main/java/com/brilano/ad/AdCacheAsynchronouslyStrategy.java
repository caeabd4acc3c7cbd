/*
 * Starts caching for every item visitData reaches, then keeps units loading one by one: a
 * displayed ad or a failed cache sends just that unit back to the cacher, with no delay or limit.
 */
package com.brilano.ad;

class AdCacheAsynchronouslyStrategy extends AdCacheStrategy {
    public AdCacheAsynchronouslyStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        m_interstitialViewManager.visitData(m_dataItemCacher);
    }

    public void onAdDisplayed(String adUnitId) {
        m_interstitialViewManager.visitDataItem(adUnitId, m_dataItemCacher);
    }

    public void onCacheFailed(String adUnitId) {
        m_interstitialViewManager.visitDataItem(adUnitId, m_dataItemCacher);
    }

    public void onAdFailedToDisplay(String adUnitId) {
    }

    public void onCacheSucceeded(String adUnitId) {
    }
}
