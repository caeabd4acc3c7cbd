/*
 * Shared core of a reward-video channel. It holds an item list that subclasses keep in ascending
 * priority order, a cache strategy bound to this channel, and event methods that items call. Where
 * it applies, each event method first updates the strategy, then reports to native code through
 * ZenRvAdListener with this channel's name and the item's unit id. The lifecycle methods are empty
 * here and do work only where a subclass overrides them.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.ZenRvAdListener;
import com.brilano.zensdk.ZenConstants;

import java.util.ArrayList;

public class AdRvChannelBase {

    /**
     * Subclasses insert by ascending priority, so index 0 holds the smallest priority value, and
     * the ready lookups reach it first.
     */
    protected ArrayList<AdRvItemBase> m_adRvItemArray = new ArrayList<AdRvItemBase>();

    /**
     * The strategy is created in a field initializer with this, so it is tied to the channel
     * before any subclass constructor body runs.
     */
    protected AdRvCacheStrategyBase m_adRvCacheStrategy = new AdRvCacheWithConfigStrategy(this);

    // should override this method in sub class
    public String getChannelName() {
        return ZenConstants.getAdChannelNameInvalid();
    }

    // life cycle begin
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }
    // life cycle end

    public boolean isAdReady() {
        for (AdRvItemBase theItem : m_adRvItemArray) {
            if (theItem.isReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list counts as all failed, while isAdReady returns false for an empty list.
     */
    public boolean isAllLoadFailed() {
        for (AdRvItemBase theItem : m_adRvItemArray) {
            if (theItem.isLoadFailed() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first ready item in list order, which is the one with the smallest priority
     * value, or null when nothing is ready.
     */
    public AdRvItemBase getReadyItemWithHighPriority() {

        for (AdRvItemBase theItem : m_adRvItemArray) {
            if (theItem.isReady()) {
                return theItem;
            }
        }

        return null;
    }

    public void cacheAllRewardVideo() {
        m_adRvCacheStrategy.cacheRewardVideo();
    }

    public void onCacheStarted(AdRvItemBase theItem) {
        ZenRvAdListener.callbackRvTryLoad(getChannelName(), theItem.getUnitId());
    }

    public void onRewardedVideoOpened(AdRvItemBase theItem) {
        ZenRvAdListener.callbackRvBegin(getChannelName(), theItem.getUnitId());
    }

    public void onRewardedVideoClosed(AdRvItemBase theItem) {
        ZenRvAdListener.callbackRvEnd(getChannelName(), theItem.getUnitId(), theItem.getCloseTime());
    }

    /**
     * The strategy is told first, so the item's retry counter is cleared before the load is
     * reported to native code.
     */
    public void onRewardedVideoLoaded(AdRvItemBase theItem) {
        m_adRvCacheStrategy.onCacheSucceeded(theItem);
        ZenRvAdListener.callbackRvLoadSucceeded(getChannelName(), theItem.getUnitId(), theItem.getLoadTime());
    }

    /**
     * The retry decision and any delayed reload are scheduled before the failure is reported to
     * native code.
     */
    public void onRewardedVideoFailedToLoad(AdRvItemBase theItem) {
        m_adRvCacheStrategy.onCacheFailed(theItem);
        ZenRvAdListener.callbackRvLoadFailed(getChannelName(), theItem.getUnitId());
    }

    public void onRewardedVideoClicked(AdRvItemBase theItem) {
        ZenRvAdListener.callbackRvClicked(getChannelName(), theItem.getUnitId(), theItem.getClickTime());
    }

    /**
     * The reward name and amount are not passed on; native code receives only the channel name and
     * the unit id.
     */
    public void onRewardedVideoFinished(AdRvItemBase theItem, String rewardName, int rewardAmount) {
        m_adRvCacheStrategy.onAdDisplayed(theItem);
        ZenRvAdListener.callbackRvFinished(getChannelName(), theItem.getUnitId());
    }

    public void onRewardedVideoFinishedWithoutFulView(AdRvItemBase theItem) {
        m_adRvCacheStrategy.onAdDisplayed(theItem);
        ZenRvAdListener.callbackRvFinishedWithoutFulView();
    }

    public void onAdFailedToDisplay(AdRvItemBase theItem) {
        m_adRvCacheStrategy.onAdFailedToDisplay(theItem);
    }

    /**
     * The result follows the list order, so items [ready, not ready, ready] give [1, 0, 1].
     */
    public int[] getUnitIdsLoaded() {
        int[] loadStateArray = new int[m_adRvItemArray.size()];
        for (int i = 0; i < m_adRvItemArray.size(); i++) {
            loadStateArray[i] = m_adRvItemArray.get(i).isReady() ? 1 : 0;
        }
        return loadStateArray;
    }

    /**
     * A null visitor is ignored. The strategy uses this method to walk the items without touching
     * the list directly.
     */
    public void visitArrayAllItem(AdRvItemVisitor visitor) {
        if (visitor == null) return;

        for (AdRvItemBase adRvItemBase : m_adRvItemArray) {
            visitor.visitItem(adRvItemBase);
        }
    }

}
