/*
 * Drives loading of a channel's reward-video items using each item's own retry settings.
 * cacheRewardVideo first clears the retry counters of items that are still initial or loading,
 * then starts a load on every initial item. The channel later reports each result back through
 * onCacheSucceeded or onCacheFailed. A failure raises the item's counter and schedules a delayed
 * retry until the counter reaches the item's limit, while a success clears the counter.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdRvCacheWithConfigStrategy extends AdRvCacheStrategyBase {

    public AdRvCacheWithConfigStrategy(AdRvChannelBase theAdRvChannel) {
        super(theAdRvChannel);
    }

    /**
     * Resetting before caching gives each not-yet-loaded item its full retry budget again whenever
     * the channel is asked to cache all.
     */
    private void resetConfigOfInitialOrLoadingAdUnits() {
        m_adRvChannel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase specificItem) {
                // Exceptions are caught per item, so a throw from one item does not stop the visit
                // of the rest.
                try {
                    if ( specificItem.isInitial() || specificItem.isLoading() ) {
                        specificItem.resetCurrentTryCacheTimes();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    private void cache() {
        m_adRvChannel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase specificItem) {
                try {
                    // Only initial items are started; items that are loading or in any other state
                    // are left alone.
                    if ( specificItem.isInitial() ) {
                        specificItem.cacheRewardVideo();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cacheRewardVideo() {
        try {
            resetConfigOfInitialOrLoadingAdUnits();
            cache();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onCacheSucceeded(AdRvItemBase theItem) {
        if ( theItem == null ) return;
        try {
            // Clearing the counter means a later failure of this item gets the full number of
            // retries again.
            theItem.resetCurrentTryCacheTimes();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onCacheFailed(final AdRvItemBase theItem) {
        if ( theItem == null ) return;
        try {
            theItem.increaseCurrentTryCacheTimes();

            AdLog.print(m_adRvChannel.getChannelName(),
                    "[" + theItem.getUnitId() + "]" + " " +
                            "the maximum times of trying to cache ad is " + theItem.getTryCacheTimes() + ", " +
                            "and the current times of trying to cache ad is " + theItem.getCurrentTryCacheTimes() + ".");

            // Example: with tryCacheTimes 3 and a delay of 5, the first failure sets the counter
            // to 1 and schedules a retry in 5000 ms. The second sets it to 2 and schedules
            // another. The third sets it to 3, and since 3 is not below 3, retries stop until
            // cacheRewardVideo resets the counter. A limit of 0 or 1 gives no retry at all.
            if ( theItem.getCurrentTryCacheTimes() < theItem.getTryCacheTimes() ) {
                ZenSDK.AsyncRunOnUiThreadDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The retry loads only if the item is in the initial state
                                    // when the delay ends; otherwise the scheduled run does
                                    // nothing.
                                    if ( theItem.isInitial() ) {
                                        theItem.cacheRewardVideo();
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        },
                        theItem.getDelayToNextCache() * 1000L
                );

                AdLog.print(m_adRvChannel.getChannelName(),
                        "the ad unit [" + theItem.getUnitId() + "] will be cached in " + theItem.getDelayToNextCache() + " seconds.");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(AdRvItemBase theItem) {

    }

    @Override
    public void onAdFailedToDisplay(AdRvItemBase theItem) {

    }
}
