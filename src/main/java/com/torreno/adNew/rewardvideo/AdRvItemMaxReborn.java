/*
 * Runs the base item state machine on top of a MaxRewardedAd fetched for the unit id. Readiness
 * comes from the SDK itself rather than from the base expiry check. AdRvMaxRebornListener calls
 * back into this item: load failures come through onError, and rewards come through
 * onRewardedVideoCompleted with a fixed empty name and zero amount. After a close the item waits 3
 * s and loads again.
 */
package com.torreno.adNew.rewardvideo;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.torreno.adNew.adDelegate.AdRvMaxRebornListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

/**
 * Reward-video slot backed by an AppLovin MAX rewarded ad. Loading starts from the constructor,
 * and events arrive through AdRvMaxRebornListener.
 */
public class AdRvItemMaxReborn extends AdRvItemBase{
    private MaxRewardedAd m_rewardVideo = null;

    public AdRvItemMaxReborn(Activity activity, String unitId, int priority, AdRvChannelMaxReborn adRvChannel, int delayToNextCache, int tryCacheTimes, int expireTime){
        super(activity, unitId, priority, adRvChannel, delayToNextCache, tryCacheTimes, expireTime);
        TAG = "Ad_Rv_Item_MaxReborn";
        // The listener must be set before cacheRewardVideo starts the first load, so that its
        // result is not missed.
        m_rewardVideo = MaxRewardedAd.getInstance(unitId, activity);
        m_rewardVideo.setListener(new AdRvMaxRebornListener(this));
        cacheRewardVideo();
    }

    @Override
    public boolean isReady(){
        // MAX readiness replaces the base check, so expireTime has no effect on this item.
        boolean isReady = m_rewardVideo.isReady();
        // A reload is scheduled only when the SDK reports no ad, no load is in progress and more
        // than 30 s have passed since the last cache call. For example, a load that failed at 0 s
        // is retried by the first isReady call after 30 s.
        if (!isReady && m_adState != AdRvState.AD_RV_STATE_LOADING && System.currentTimeMillis() - m_cacheTimestamp > 30000L) {
            ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAdState();
                    cacheRewardVideo();
                }
            }, 1);
        }
        AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s",
                getItemName(), m_unitId, (isReady ? "" : "not "), m_priority,
                AdRvState.getStateDescription(m_adState)));

        return isReady;
    }

    @Override
    public boolean isLoadFailed() {
        // Same rule as the base: the item is INITIAL with the try limit reached.
        return (isInitial() && (m_currentTryCacheTimes >= m_tryCacheTimes));
    }

    @Override
    public void cacheRewardVideo(){
        // Does the base cacheRewardVideo work inline instead of calling super.
        m_cacheTimestamp = System.currentTimeMillis();

        AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s", getItemName(),
                m_unitId, AdRvState.getStateDescription(m_adState)));

        if(m_adState == AdRvState.AD_RV_STATE_INITIAL) {
            m_adState = AdRvState.AD_RV_STATE_LOADING;
            m_rewardVideo.loadAd();
            m_adRvChannel.onCacheStarted(this);
        }
    }

    @Override
    public void showRewardVideo(){
        AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s", getItemName(),
                m_unitId, AdRvState.getStateDescription(m_adState)));
        // The state becomes SHOWING before the SDK readiness check, whatever its result.
        m_adState = AdRvState.AD_RV_STATE_SHOWING;

        if (m_rewardVideo != null && m_rewardVideo.isReady()) {
            this.m_rewardVideo.showAd();
        } else {
            AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.",
                    getItemName(), m_unitId));
        }
    }

    @Override
    public void onRewardedVideoOpened() {
        super.onRewardedVideoOpened();
    }

    @Override
    public void onRewardedVideoClosed() {
        // The base handler resets to INITIAL, so the delayed cacheRewardVideo does start a load.
        super.onRewardedVideoClosed();
        // A Handler built with no looper argument binds to the calling thread's looper. This
        // method therefore must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheRewardVideo();
            }
        },3000);
    }

    @Override
    public void onRewardedVideoLoaded() {
        super.onRewardedVideoLoaded();

    }

    public void onError(final int errorCode) {
        AdLog.print(TAG, String.format("%s unit [%s] load failed. The error is %d",
                getItemName(), m_unitId, errorCode));
        // Mirrors the base failed-to-load handler: it resets to INITIAL and then notifies the
        // channel.
        resetAdState();
        m_adRvChannel.onRewardedVideoFailedToLoad(this);
    }

    // This method is special for MaxReborn rewarding.
    public void onRewardedVideoCompleted(){
        AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));

        // The reward name and amount are not taken from the SDK here. The channel always receives
        // an empty name and 0.
        String rewardName = "";
        int rewardAmount = 0;
        AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d",
                getItemName(), m_unitId, rewardName, rewardAmount));

        m_adRvChannel.onRewardedVideoFinished(this, rewardName, rewardAmount);
    }

    @Override
    protected String getItemName(){
        return "MaxReborn";
    }
}
