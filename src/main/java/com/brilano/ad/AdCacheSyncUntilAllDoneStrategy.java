/*
 * Caches ad units in a chain, starting at index 0 and handing the cacher to the next initial-state
 * unit after each outcome. A local counting visitor decides whether a success continues the chain
 * and whether a display recaches.
 */
package com.brilano.ad;

class AdCacheSyncUntilAllDoneStrategy
        extends AdCacheStrategy {
    public AdCacheSyncUntilAllDoneStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        m_interstitialViewManager.visitDataItem(0, m_dataItemCacher);
    }

    public void onCacheSucceeded(String adUnitId) {
        // After a success the chain continues only while some unit is still initial; with none
        // left it stops, whereas a failure always moves on.
        if (getNumberOfAdUnitsInStateInitial() > 0) {
            m_interstitialViewManager.visitNextInitialDataItem(adUnitId, m_dataItemCacher);
        }
    }

    public void onCacheFailed(String adUnitId) {
        m_interstitialViewManager.visitNextInitialDataItem(adUnitId, m_dataItemCacher);
    }

    public void onAdFailedToDisplay(String adUnitId) {
    }

    public void onAdDisplayed(String adUnitId) {
        // Recaches the displayed unit only when exactly one unit counts as initial; with 0 or 2 or
        // more, nothing starts here.
        if (getNumberOfAdUnitsInStateInitial() == 1) {
            m_interstitialViewManager.visitDataItem(adUnitId, m_dataItemCacher);
        }
    }

    /**
     * Counts by visiting the initial items with a counting visitor: three visited items give 3,
     * none give 0.
     */
    private int getNumberOfAdUnitsInStateInitial() {
        class NumberOfAdUnitsInStateInitial implements InterstitialViewManager.DataItemVisitor {
            public void visitDataItem(InterstitialViewItem theItem) {
                ++m_value;
            }

            public int getValue() {
                return m_value;
            }

            private int m_value = 0;
        }

        NumberOfAdUnitsInStateInitial value = new NumberOfAdUnitsInStateInitial();
        m_interstitialViewManager.visitInitialData(value);
        return value.getValue();
    }
}
