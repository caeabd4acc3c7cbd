/*
 * Adapts AppLovin MAX rewarded-ad events into calls on the single AdRvItemMaxReborn given at
 * construction. Load, load failure, click, hide, video start and video completion are forwarded.
 * Display, display failure and user-reward events are received but do nothing here. Every forward
 * is skipped when the item is null.
 */
package com.torreno.adNew.adDelegate;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.torreno.adNew.rewardvideo.AdRvItemMaxReborn;

public class AdRvMaxRebornListener implements MaxRewardedAdListener{

    private AdRvItemMaxReborn m_item = null;

    public AdRvMaxRebornListener(AdRvItemMaxReborn item) {
        m_item = item;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        if (m_item != null) m_item.onRewardedVideoLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Only the numeric error code reaches the item; the unit id and the error message go no
        // further.
        if (m_item != null) m_item.onError(maxError.getCode());
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        if (m_item != null) m_item.onRewardedVideoClicked();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // The MAX hidden event is what the item is told as the close of the video.
        if (m_item != null) m_item.onRewardedVideoClosed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        if (m_item != null) m_item.onRewardedVideoOpened();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        if (m_item != null) m_item.onRewardedVideoCompleted();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

    }
}
