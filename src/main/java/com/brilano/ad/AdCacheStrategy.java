package com.brilano.ad;

/**
 * Base of the interstitial cache strategies. A strategy decides which units of its manager are
 * cached, and when, in answer to the manager's cache, load and display events.
 */
abstract class AdCacheStrategy {
    /**
     * Fixed at construction; the cacher visitor and every callback act on this manager's units.
     */
    protected final InterstitialViewManager m_interstitialViewManager;

    /**
     * Starts caching the controller of the item it visits.
     */
    protected final InterstitialViewManager.DataItemVisitor m_dataItemCacher = new InterstitialViewManager.DataItemVisitor() {
        @Override
        public void visitDataItem(InterstitialViewItem dataItem) {
            dataItem.getController().cacheInterstitial();
        }
    };

    public AdCacheStrategy(InterstitialViewManager interstitialViewManager) {
        m_interstitialViewManager = interstitialViewManager;
    }

    /**
     * Starts caching; which units are cached, and in what order, is up to the subclass.
     */
    public abstract void cache();

    public abstract void onCacheSucceeded(String adUnitId);

    public abstract void onCacheFailed(String adUnitId);

    public abstract void onAdFailedToDisplay(String adUnitId);

    public abstract void onAdDisplayed(String adUnitId);
}
