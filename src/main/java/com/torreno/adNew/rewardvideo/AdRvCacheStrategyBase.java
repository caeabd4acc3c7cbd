/*
 * Defines the hooks a channel calls to start caching and to report each item's load and display
 * outcomes. A strategy is bound to one channel when it is constructed.
 */
package com.torreno.adNew.rewardvideo;

abstract class AdRvCacheStrategyBase {

    protected AdRvChannelBase m_adRvChannel = null;

    protected AdRvCacheStrategyBase(AdRvChannelBase theAdRvChannel) {
        m_adRvChannel = theAdRvChannel;
    }

    public abstract void cacheRewardVideo();
    public abstract void onCacheSucceeded(AdRvItemBase theItem);
    public abstract void onCacheFailed(AdRvItemBase theItem);
    public abstract void onAdDisplayed(AdRvItemBase theItem);
    public abstract void onAdFailedToDisplay(AdRvItemBase theItem);
}
