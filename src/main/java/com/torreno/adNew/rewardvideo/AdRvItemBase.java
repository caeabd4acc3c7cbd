/*
 * Holds the state, timing and retry count shared by each reward-video item, and forwards every
 * lifecycle event to the owning channel. Subclasses make the SDK calls and then call these
 * handlers. The state moves INITIAL → LOADING (in a subclass) → READY on load → SHOWING on show,
 * and returns to INITIAL on failure, close, expiry or reset. Timestamps taken at load start, load
 * end and open give the durations reported to the channel and the listener.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.ZenRvAdListener;
import com.torreno.adNew.util.AdLog;

public class AdRvItemBase{
    protected String TAG = "Ad_Rv_Item_Base";
    protected AdRvState m_adState = AdRvState.AD_RV_STATE_INITIAL;
    protected Context m_context = null;
    protected String m_unitId = null;
    protected int m_priority = 0;
    protected AdRvChannelBase m_adRvChannel = null;
    protected int m_currentTryCacheTimes = 0;
    /**
     * Set when a load finishes. showRewardVideo measures the reported load-to-show time from it.
     */
    private long m_endCacheTimestamp = 0;
    /**
     * Seconds a READY ad stays usable. Zero or less, with −1 as the default, turns expiry off.
     */
    protected int m_expireTime = -1;
    protected long m_cacheTimestamp = 0;
    protected long m_adShowTimestamp = 0;
    protected int m_delayToNextCache;
    protected int m_tryCacheTimes;

    public AdRvItemBase(Context context, String unitId, int priority, AdRvChannelBase adRvChannel, int delayToNextCache, int tryCacheTimes, int expireTime){
        m_context = context;
        m_unitId = unitId;
        m_priority = priority;
        m_adRvChannel = adRvChannel;
        m_delayToNextCache = delayToNextCache;
        m_tryCacheTimes = tryCacheTimes;
        m_expireTime = expireTime;
    }

    public boolean isInitial(){
        return (m_adState == AdRvState.AD_RV_STATE_INITIAL);
    }

    public boolean isLoading(){
        return (m_adState == AdRvState.AD_RV_STATE_LOADING);
    }

    public boolean isReady(){
        boolean result = true;

        // Expiry is checked only in this base version. Subclasses that override isReady without
        // calling super (the MAX item, whose SDK says when it is ready) skip the timeout.
        if(isAdTimeOut()){
            result = false;

            resetAdState();

            AdLog.print(TAG, String.format("%s unit [%s] is ad time out!", getItemName(), m_unitId));
        }

        return result;
    }

    public boolean isAdTimeOut(){
        long currentTimeStamp = System.currentTimeMillis();
        long cacheTimeStamp = m_cacheTimestamp;
        int expireTime = m_expireTime;
        // The ad expires only while READY, with a nonzero cache time. For example, an expireTime
        // of 3600 expires the ad once 3,600,000 ms have passed since m_cacheTimestamp.
        return ((expireTime > 0)
                && cacheTimeStamp > 0
                && ((int)(currentTimeStamp - cacheTimeStamp) >= expireTime * 1000)
                && m_adState == AdRvState.AD_RV_STATE_READY);
    }

    public void resetAdState(){
        // Clears the state and all three timestamps, but not m_currentTryCacheTimes, so failed
        // attempts keep counting across resets.
        m_adState = AdRvState.AD_RV_STATE_INITIAL;
        m_cacheTimestamp = 0;
        m_adShowTimestamp = 0;
        m_endCacheTimestamp = 0;
    }

    public boolean isLoadFailed(){
        // Loading has failed for good once the item is back in INITIAL and the try count has
        // reached the limit. For example, with tryCacheTimes of 3, the third increment makes this
        // true.
        return (isInitial() && (m_currentTryCacheTimes >= m_tryCacheTimes));
    }

    public String getUnitId(){
        return m_unitId;
    }

    public int getPriority(){
        return m_priority;
    }

    public int getDelayToNextCache(){
        return m_delayToNextCache;
    }

    public int getTryCacheTimes(){
        return m_tryCacheTimes;
    }

    public int getCurrentTryCacheTimes(){
        return m_currentTryCacheTimes;
    }

    public void increaseCurrentTryCacheTimes(){
        ++m_currentTryCacheTimes;
    }

    public void resetCurrentTryCacheTimes(){
        m_currentTryCacheTimes = 0;
    }

    public void cacheRewardVideo(){
        m_cacheTimestamp = System.currentTimeMillis();

        AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s", getItemName(),
                m_unitId, AdRvState.getStateDescription(m_adState)));
    }

    public void showRewardVideo(){
        AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s", getItemName(),
                m_unitId, AdRvState.getStateDescription(m_adState)));
        m_adState = AdRvState.AD_RV_STATE_SHOWING;

        // Report the ad show with the time since loading finished
        int loadTime = (int) (System.currentTimeMillis() - m_endCacheTimestamp);
        // The show is reported with the channel's name, the unit and the milliseconds since the
        // load finished.
        ZenRvAdListener.callbackOnAdShow(m_adRvChannel.getChannelName(), m_unitId, loadTime);
    }

    public void onRewardedVideoLoaded(){
        AdLog.print(TAG, String.format("%s unit [%s] is Loaded.", getItemName(), m_unitId));
        m_endCacheTimestamp = System.currentTimeMillis();

        // The item moves to READY and notifies the channel only from LOADING. A result arriving
        // after a reset updates the end time and nothing else.
        if(m_adState == AdRvState.AD_RV_STATE_LOADING) {
            m_adState = AdRvState.AD_RV_STATE_READY;
            m_adRvChannel.onRewardedVideoLoaded(this);
        }
    }

    public  int getLoadTime() {
        return (int) (System.currentTimeMillis() - m_cacheTimestamp);
    }

    public void onRewardedVideoFailedToLoad(int errorCode){
        AdLog.print(TAG, String.format("%s unit [%s] failed to load. The error is %d", getItemName(), m_unitId, errorCode));
        resetAdState();
        m_adRvChannel.onRewardedVideoFailedToLoad(this);
    }

    public void onRewardedVideoOpened(){
        m_adShowTimestamp = System.currentTimeMillis();
        AdLog.print(TAG, String.format("%s unit [%s] is Opened.", getItemName(), m_unitId));
        m_adRvChannel.onRewardedVideoOpened(this);
    }

    public void onRewardedVideoClicked(){
        AdLog.print(TAG, String.format("%s unit [%s] is Clicked.", getItemName(), m_unitId));
        m_adRvChannel.onRewardedVideoClicked(this);
    }

    public void onRewardedVideoClosed(){
        AdLog.print(TAG, String.format("%s unit [%s] is Closed.", getItemName(), m_unitId));
        // The channel is notified before the reset, so while handling the close it still sees the
        // SHOWING state and m_adShowTimestamp. getCloseTime needs that timestamp, which the reset
        // sets to zero.
        m_adRvChannel.onRewardedVideoClosed(this);
        resetAdState();
    }

    public int getCloseTime() {
        // Returns the milliseconds since the ad opened. It is meaningful only before resetAdState
        // clears m_adShowTimestamp.
        return (int) (System.currentTimeMillis() - m_adShowTimestamp);
    }

    public  int getClickTime() {
        return (int) (System.currentTimeMillis() - m_adShowTimestamp);
    }

    public void onResume(){
    }

    public void onPause(){
    }

    public void onDestroy(){
    }

    protected String getItemName(){
        return "Item_Rv_Base";
    }
}
