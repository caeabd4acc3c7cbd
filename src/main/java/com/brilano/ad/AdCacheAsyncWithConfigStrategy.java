/*
 * Caches ad units through the manager's initial-data visit and retries each failed unit on its
 * own, using per-controller counters and delays. A failure bumps the controller's try counter and,
 * while the count stays below the controller's limit, schedules that one item for another attempt
 * on the UI thread; a success resets the counter. After an ad is shown or fails to show, the
 * counters of units in initial or loading state are reset before a new pass, so those units get
 * their full retry budget back.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

class AdCacheAsyncWithConfigStrategy
        extends AdCacheStrategy {
    public AdCacheAsyncWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
        super(interstitialViewManager);
    }

    public void cache() {
        m_interstitialViewManager.visitInitialData(m_dataItemCacher);
    }

    /**
     * A success clears the unit's try count, so a later failure counts toward the limit from the
     * reset value again.
     */
    public void onCacheSucceeded(String adUnitId) {
        m_interstitialViewManager.visitDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem theItem) {
                theItem.getController().resetCurrentTryCacheTimes();
            }
        });
    }

    public void onCacheFailed(final String adUnitId) {
        m_interstitialViewManager.visitDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(final InterstitialViewItem theItem) {
                final InterstitialViewController controller = theItem.getController();
                controller.increaseCurrentTryCacheTimes();
                int currentTryCacheTimes = controller.getCurrentTryCacheTimes();
                int tryCacheTimes = controller.getTryCacheTimes();
                String adUnitId = controller.getAdUnitId();

                ZenLog.print(m_interstitialViewManager.getAdChannelName(), "[" + adUnitId + "] the maximum times of trying to cache ad is " + tryCacheTimes + ", and the current times of trying to cache ad is " + currentTryCacheTimes + ".");
                // With a limit of 3, once the count has reached 3 no further retry is scheduled
                // from here.
                if (currentTryCacheTimes < tryCacheTimes) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            m_dataItemCacher.visitDataItem(theItem);
                        }
                    };
                    int delayToNextCache = controller.getDelayToNextCache();
                    // The delay is configured in seconds, so 5 becomes 5000 ms; the retry sends
                    // only this item to the cacher instead of starting a full pass.
                    ZenSDK.AsyncRunOnUiThreadDelayed(task, delayToNextCache * 1000L);
                    ZenLog.print(m_interstitialViewManager.getAdChannelName(), "the ad unit [" + adUnitId + "] will be cached in " + delayToNextCache + " seconds.");
                }
            }
        });
    }

    public void onAdFailedToDisplay(String adUnitId) {
        resetConfigOfInitialOrLoadingAdUnits();
        cache();
    }

    public void onAdDisplayed(String adUnitId) {
        resetConfigOfInitialOrLoadingAdUnits();
        cache();
    }

    /**
     * Runs before each new pass so that the try counters of units about to be cached again start
     * from the reset value rather than from their last failure count.
     */
    private void resetConfigOfInitialOrLoadingAdUnits() {
        m_interstitialViewManager.visitInitialOrLoadingData(new InterstitialViewManager.DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem theItem) {
                theItem.getController().resetCurrentTryCacheTimes();
            }
        });
    }
}
