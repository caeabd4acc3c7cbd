/*
 * Caches ad units on a timer, one item per tick in index order, until any unit succeeds or the
 * configured number of rounds is used up. cache() and cacheAgain() schedule the first tick, and
 * cacheImpl() makes one attempt and then schedules the next, all sharing the index, round and
 * success fields.
 */
package com.brilano.ad;

import com.brilano.zensdk.ZenSDK;

class AdCacheWithConfigStrategy
        extends AdCacheStrategy {
    public AdCacheWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        delayCaching();
    }

    public void onCacheSucceeded(String adUnitId) {
        m_cached = true;
    }

    public void onCacheFailed(String adUnitId) {
    }

    public void onAdFailedToDisplay(String adUnitId) {
        cacheAgain();
    }

    public void onAdDisplayed(String adUnitId) {
        cacheAgain();
    }

    private void cacheImpl() {
        if (m_cached) {
            return;
        }

        m_interstitialViewManager.visitDataItem(m_currentAdUnitIndex, m_dataItemCacher);

        int dataItemCount = m_interstitialViewManager.getDataItemCount();
        // With 2 items and 2 rounds, attempts hit indices 0, 1, 0, 1; the round count becomes 1
        // and then 2, and the chain stops after the fourth attempt.
        if (++m_currentAdUnitIndex == dataItemCount) {
            m_currentAdUnitIndex = 0;
            ++m_currentAdCacheRoundNum;
        }

        int cacheRoundNum = m_interstitialViewManager.getCacheRoundNum();
        if (m_currentAdCacheRoundNum >= cacheRoundNum) {
            return;
        }

        delayCaching();
    }

    private void delayCaching() {
        Runnable cacheImplRunnable = new Runnable() {
            @Override
            public void run() {
                cacheImpl();
            }
        };

        int interval = m_interstitialViewManager.getCacheInterval();
        ZenSDK.AsyncRunOnUiThreadDelayed(cacheImplRunnable, interval * 1000L);
    }

    private void cacheAgain() {
        int cacheRoundNum = m_interstitialViewManager.getCacheRoundNum();
        // Restarts only once the previous chain has ended; resetting while a tick is pending would
        // run two chains over the same fields.
        if (m_cached || m_currentAdCacheRoundNum >= cacheRoundNum) {
            m_currentAdUnitIndex = 0;
            m_currentAdCacheRoundNum = 0;
            m_cached = false;
            delayCaching();
        }
    }

    private int m_currentAdUnitIndex = 0;
    private int m_currentAdCacheRoundNum = 0;
    private boolean m_cached = false;
}
