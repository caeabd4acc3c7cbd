/*
 * Wraps one AdMob rewarded-video slot in the item state machine kept by AdRvItemBase. The
 * constructor starts a load at once. Load results, show events and the earned reward arrive
 * through SDK callbacks and go to the base handlers or straight to the owning channel. Each paid
 * event is reported to Adjust as ad revenue. Closing the ad, or failing to show it, resets the
 * slot and starts the next load, so one item serves ad after ad.
 */
package com.torreno.adNew.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.ads.mediation.openwrap.AdMobOpenWrapRewardedCustomEventAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdRvItemAdmob extends AdRvItemBase{
    /**
     * Set when a load succeeds and never cleared here. showRewardVideo only checks it for null, so
     * it alone does not mean an unshown ad is waiting.
     */
    private RewardedAd m_rewardVideo = null;

    public AdRvItemAdmob(Context context, String unitId, int priority, AdRvChannelAdmob adRvChannel, int delayToNextCache, int tryCacheTimes, int expireTime){
        super(context, unitId, priority, adRvChannel, delayToNextCache, tryCacheTimes, expireTime);
        // Replaces the base log tag before the first load logs anything.
        TAG = "Ad_Rv_Item_Admob";
        cacheRewardVideo();
    }

    @Override
    public boolean isReady(){
        // The base check resets a ready item whose ad has expired.
        final boolean isReady = m_adState == AdRvState.AD_RV_STATE_READY && super.isReady();
        // Ready means the state is READY and the base check finds the ad unexpired. The order
        // matters because the base check resets an expired READY item, which also makes this call
        // return false.
        AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s",
                getItemName(), m_unitId, (isReady ? "" : "not "), m_priority,
                AdRvState.getStateDescription(m_adState)));

        // If the item is not ready and more than 30 s have passed since m_cacheTimestamp, the item
        // is reset and reloaded. Unlike the MAX item, this also covers the LOADING state, so a
        // load older than 30 s is started over. The reload runs through ZenSDK on the UI thread
        // rather than inside this call. The reload sets m_cacheTimestamp to now, which throttles
        // it: a load at 0 s and calls at 31 s and 40 s give one restart, since 40 − 31 < 30.
        if(!isReady && (System.currentTimeMillis() - m_cacheTimestamp > 30000L)){
            ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAdState();
                    cacheRewardVideo();
                }
            }, 1);
        }

        return isReady;
    }

    @Override
    public void cacheRewardVideo(){
        // The super call and the next line both set m_cacheTimestamp to now. They do this on every
        // call, even one that starts no load, and both the expiry check and the 30 s retry measure
        // from that value.
        super.cacheRewardVideo();

        try{
            final AdRvItemAdmob adItem = this;
            m_cacheTimestamp = System.currentTimeMillis();

            // A load starts only from INITIAL. Calls made while loading, ready or showing leave
            // the state alone.
            if(m_adState == AdRvState.AD_RV_STATE_INITIAL) {
                m_adState = AdRvState.AD_RV_STATE_LOADING;
                AdRequest adRequest;
                // In sandbox mode a test_mode flag goes to the OpenWrap rewarded adapter through
                // its network-extras bundle.
                if (ZenSDK.isInSandBoxMode()) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("test_mode", true);
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobOpenWrapRewardedCustomEventAdapter.class, extras).build();
                }  else {
                    adRequest = new AdRequest.Builder().build();
                }
                RewardedAdLoadCallback listener = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // The ad is stored before the base handler runs, because that handler may
                        // tell the channel the item is ready, and a show then needs m_rewardVideo.
                        m_rewardVideo = rewardedAd;
                        adItem.onRewardedVideoLoaded();
                        m_rewardVideo.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdjustAdRevenue adRevenue =new AdjustAdRevenue("admob_sdk");
                                // AdMob reports value in micros, so dividing by 1,000,000 gives
                                // currency units. For example, 2500 micros in USD is sent as
                                // 0.0025 USD under the source "admob_sdk".
                                adRevenue.setRevenue(adValue.getValueMicros()/1000000.0d,adValue.getCurrencyCode());
                                Adjust.trackAdRevenue(adRevenue);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adItem.onRewardedVideoFailedToLoad(loadAdError.getCode());
                    }
                };
                // Loads with the context from ZenSDK rather than m_context. The channel is told
                // the load started only after the request is issued.
                RewardedAd.load(ZenSDK.getmContext(),m_unitId,adRequest,listener);
                m_adRvChannel.onCacheStarted(this);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showRewardVideo(){
        // The super call sets the state to SHOWING and reports the show, even if there is no ad to
        // show.
        super.showRewardVideo();

        if (m_rewardVideo != null) {
            final AdRvItemAdmob adItem = this;
            OnUserEarnedRewardListener listener = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    adItem.onRewarded(rewardItem);
                }
            };
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The channel hears of the failure, and the video ends, shown for no time, as
                    // a dismissal ends it: the item loads again.
                    m_adShowTimestamp = System.currentTimeMillis();
                    m_adRvChannel.onAdFailedToDisplay(adItem);
                    adItem.onRewardedVideoClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    adItem.onRewardedVideoOpened();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adItem.onRewardedVideoClosed();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            };
            m_rewardVideo.setFullScreenContentCallback(fullScreenContentCallback);
            // m_context must be an Activity here, otherwise the cast throws.
            m_rewardVideo.show((Activity) m_context, listener);
        } else {
            AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.",
                    getItemName(), m_unitId));
            // With no loaded ad, the SHOWING state just set is dropped back to INITIAL so that a
            // later cacheRewardVideo can load again.
            resetAdState();
        }
    }

    @Override
    public void onRewardedVideoLoaded(){
        super.onRewardedVideoLoaded();
    }

    @Override
    public void onRewardedVideoFailedToLoad(int errorCode){
        super.onRewardedVideoFailedToLoad(errorCode);
    }

    @Override
    public void onRewardedVideoClosed(){
        // The base handler notifies the channel and then resets to INITIAL. That reset must come
        // first, or the state check in cacheRewardVideo would skip the new load.
        super.onRewardedVideoClosed();

        cacheRewardVideo();
    }

    // This method is special for Admob rewarding.
    public void onRewarded(RewardItem reward){
        AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));

        // Name and amount come from the SDK's RewardItem and are passed unchanged to the channel's
        // finished handler.
        String rewardName = reward.getType();
        int rewardAmount = reward.getAmount();
        AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d",
                getItemName(), m_unitId, rewardName, rewardAmount));

        m_adRvChannel.onRewardedVideoFinished(this, rewardName, rewardAmount);
    }

    @Override
    public void onResume(){
    }

    @Override
    public void onPause(){
    }

    @Override
    public void onDestroy(){
    }

    @Override
    protected String getItemName(){
        return "Admob";
    }
}
