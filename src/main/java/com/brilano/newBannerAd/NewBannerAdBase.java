/*
 * Holds the state and reporting shared by every banner channel, while subclasses such as
 * NewBannerAdAdmob supply the ad view. Subclasses call loadBanner, then onCacheSucceed or
 * onCacheFailed, then onShowSucceed after showing and onHideSucceed after hiding, and each of
 * these reports to ZenInterstitialAdListener. Two durations are summed per unit id in
 * NewBannerAdManager: total shown time from show to hide, and real shown time, which stops at
 * onPause and restarts at onResume. mIsShown records whether the current load has been shown, so
 * only the first show after each load is reported as a show success. Extending AdListener lets a
 * subclass register itself with its ad view.
 */
package com.brilano.newBannerAd;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.torreno.ad.ZenInterstitialAdListener;
import com.brilano.zensdk.ZenLog;

public class NewBannerAdBase extends AdListener {

    private String TAG = "NewBanner";

    private String mChannelName = null;
    private String mUnitId = null;

    public Activity mActivity = null;

    /**
     * Set by a subclass's showBanner and cleared by hideBanner; onResume and onOrientationChanged
     * check it.
     */
    public boolean mBannerAdShowing = false;


    /**
     * Stored from the constructor and only returned by getRefreshTime here.
     */
    private int mRefreshTime = 0;
    // 缓存状态
    public enum BANNER_CACHE_STATE {
        BANNER_CACHE_STATE_INITIAL, BANNER_CACHE_STATE_SUCCEEDED, BANNER_CACHE_STATE_FAILED,
    }

    public BANNER_CACHE_STATE mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;

    /**
     * Time of the latest onShowSucceed, from which onHideSucceed measures total shown time.
     */
    private long mStartToShowTime = 0;
    /**
     * Start of the current visible stretch, or 0 when none is open; addRealShownTime measures from
     * here.
     */
    private long mStartToShowRealTime = 0;
    private long mStartToHideTime = 0;

    /**
     * Zero means no show is waiting to be counted. onHideSucceed returns early on zero, so a hide
     * without a preceding show adds nothing.
     */
    private long m_showBeginTime = 0;
    private boolean forceLoad = false;
    /**
     * Milliseconds at the last loadBanner call; shoudLoadBanner measures the gap from here.
     */
    private long lastLoadTimeStamp = 0;

    private boolean isSwitchLoad = false;

    /**
     * Seconds between loads that shoudLoadBanner requires while switch loading is on.
     */
    private int loadInterval = 5;

    /**
     * Cleared by every load result and set by the first show, giving one first-show report per
     * load.
     */
    private boolean mIsShown = false;

    public boolean isForceLoad() {
        return forceLoad;
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public long getLastLoadTimeStamp() {
        return lastLoadTimeStamp;
    }

    public void setLastLoadTimeStamp(long lastLoadTimeStamp) {
        this.lastLoadTimeStamp = lastLoadTimeStamp;
    }



    public boolean isSwitchLoad() {
        return isSwitchLoad;
    }

    public void setSwitchLoad(boolean switchLoad) {
        isSwitchLoad = switchLoad;
    }

    public int getLoadInterval() {
        return loadInterval;
    }

    public void setLoadInterval(int loadInterval) {
        this.loadInterval = loadInterval;
    }
    public boolean getIsShown() {
        return mIsShown;
    }

    public void setIsShown(boolean mIsShown) {
        this.mIsShown = mIsShown;
    }

    // 网络请求回来后 点击显示按钮 记录showbegintime
    public void setShowBeginTime(long sTime) {
        m_showBeginTime = sTime;
    }

    public void onResume() {
        // Only a showing banner opens a new visible stretch. After onPause, mStartToShowRealTime
        // stays 0 until this runs.
        if (mBannerAdShowing == true) {

            mStartToShowRealTime = System.currentTimeMillis();

        }
    }

    public void onPause() {
        addRealShownTime();
        // The stretch up to the pause is counted; onResume opens the next one.
        mStartToShowRealTime = 0;
    }

    public long getStartToShowRealTime() {
        return mStartToShowRealTime;
    }

    public void addRealShownTime() {

        // Example: a stretch started at 10000 and measured at 13000 adds 3000 ms to the unit's
        // stored real time. The start is left unchanged, so each caller resets it to keep the
        // stretch from being counted twice.
        if (mStartToShowRealTime != 0) {
            long curTime = System.currentTimeMillis();

            long elapsed = curTime - mStartToShowRealTime;
            if (elapsed > 0 && mStartToShowRealTime > 0) {
                ZenLog.print(TAG, "计算真正展示时间，当前时间是 " + System.currentTimeMillis());
                ZenLog.print(TAG, "计算真正展示时间，展示开始时间是 " + mStartToShowRealTime);
                long realShownTime = NewBannerAdManager.getBannerRealShownTime(mUnitId);
                ZenLog.print(TAG, "计算真正展示时间，上次展示时间是 " + realShownTime);

                NewBannerAdManager.updateBannerRealShownTime(mUnitId, realShownTime + elapsed);
            }


        }
    }

    public boolean shoudLoadBanner() {
        // Whole seconds since the last load, truncated. Before any load the timestamp is 0, so the
        // gap is very large.
        long interval = (System.currentTimeMillis() - getLastLoadTimeStamp() ) / 1000;
        // A load is refused only when switch loading is on, the gap is below loadInterval and no
        // force is set. For example, with switch loading on and an interval of 5, a load 3 s ago
        // gives false, while 6 s ago or a forced load gives true. With switch loading off the
        // method returns true.
        if (isSwitchLoad() && interval < getLoadInterval() && !isForceLoad()) {
            ZenLog.print(TAG, "请求加载广告条件不符合 " + "isSwitchLoad " + isSwitchLoad() + "interval " + (interval >= getLoadInterval() ? "达到" : "未达到") + getLoadInterval()
                         + " isForceLoad " + isForceLoad());
            return false;
        } else {
            ZenLog.print(TAG, "请求加载广告条件符合 " + "isSwitchLoad " + isSwitchLoad() + "interval " + (interval >= getLoadInterval() ? "达到" : "未达到") + getLoadInterval()
                         + " isForceLoad " + isForceLoad());
            return true;
        }
    }
    // 展示时间


    public void setStartToShowRealTime(long mStartToShowRealTime) {
        this.mStartToShowRealTime = mStartToShowRealTime;
    }

    // 取展示时间
    public long getShowBeginTime() {
        return m_showBeginTime;
    }


    // 取点击展示时间
    public long getStartToShowTime() {
        return mStartToShowTime;
    }

    // 设置点击展示时间
    public void setStartToShowTime(long showTime) {
        mStartToShowTime = showTime;
    }

    // 获取用户关闭时间
    public long getStartToHideTime() {
        return mStartToHideTime;
    }

    // 获得刷新时间
    public int getRefreshTime() {
        return mRefreshTime;
    }

    // 获取广告通道名字
    public String getChannelName() {
        return mChannelName;
    }

    // 获得广告id
    public String getUnitId() {
        return mUnitId;
    }

    // 获得当前banner 是否正在展示
    public boolean getBannerIsShowing() {
        return mBannerAdShowing;
    }

    // 缓存成功
    public boolean cacheSucceeded() {
        return mBannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
    }

    // 缓存失败
    public boolean cacheFailed() {
        return mBannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    // 重置缓存状态
    public void resetCacheState() {
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
    }

    // 广告展示
    public void bannerShow() {
        ZenInterstitialAdListener.onBannerShow(mChannelName, mUnitId);
    }

    // 子类实现
    public void resumeBannerView() {

    }

    // 横竖屏切换 子类实现
    public void onOrientationChanged() {
        ZenLog.print(TAG, "orentation changed [" + mChannelName + "] [" + mUnitId + "]");
    }

    // 显示广告
    public void showBanner() {
        ZenLog.print(TAG, "show banner [" + mChannelName + "] [" + mUnitId + "]");
    }

    // 关闭广告
    public void hideBanner() {
        mBannerAdShowing = false;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ZenLog.print(TAG, "hide banner [" + mChannelName + "] [" + mUnitId + "]");
    }

    // 加载广告
    public void loadBanner() {
        // Marks the start of a load cycle before the request: the old cache result is discarded,
        // the time is stamped, and a forced request clears the force flag so later calls obey the
        // interval again.
        resetCacheState();
        lastLoadTimeStamp = System.currentTimeMillis();
        setForceLoad(false);
        ZenInterstitialAdListener.onBannerLoad(mChannelName, mUnitId);
        ZenLog.print(TAG, "load banner [" + mChannelName + "] [" + mUnitId + "]");
    }

    // 加载成功
    public void onCacheSucceed() {
        ZenLog.print(TAG, "当前渠道[" + mChannelName + "] 广告ID[" + mUnitId + "]新广告 Load 成功，Log标记重置为false.");
        ZenLog.print(TAG, "[" + mChannelName + "] [" + mUnitId + "] cache succeed.");
        ZenInterstitialAdListener.onBannerLoadSucceeded(mChannelName, mUnitId);
        // A fresh load opens a new cycle, so the next show is reported as the first one again.
        setIsShown(false);
    }

    // 加载失败
    public void onCacheFailed(String errorMsg) {
        setIsShown(false);
        ZenLog.print(TAG, "[" + mChannelName + "] [" + mUnitId + "] cache failed with message:" + errorMsg);
    }

    // 广告展示成功
    public void onShowSucceed() {
        // Both timers start together, so total and real shown time begin at the same moment.
        mStartToShowTime = System.currentTimeMillis();
        mStartToShowRealTime = System.currentTimeMillis();

        ZenLog.print(TAG, "mStartToShowTime " + mStartToShowTime);
        ZenLog.print(TAG, "mStartToShowRealTime " + mStartToShowRealTime);
        if (getIsShown() ) {
            ZenLog.print(TAG, "当前渠道[" + mChannelName + "] 广告ID[" + mUnitId + "]在本次Loading周期内已展示过，Log标记为true，打印 onBannerShow Log.");
            // 本次Loading周期内，已经展示过了. 打印onBannerShow Log
            this.bannerShow();
        }else{
            ZenLog.print(TAG, "当前渠道[" + mChannelName + "] 广告ID[" + mUnitId + "] 展示成功，本次Loading周期内Log标记为true.打印onBannerShowFirst Log");
            // 本次Loading周期内，首次展示
            // 打印onBannerShowFirst Log
            ZenInterstitialAdListener.onBannerShowSucceeded(mChannelName, mUnitId);
            setIsShown(true);
        }
    }

    // Banner 消失时，计算展示时间
    public void onHideSucceed() {
        ZenLog.print(TAG, "[" + mChannelName + "] [" + mUnitId + "] hide succeed show time");

        // m_showBeginTime is set by the subclass's showBanner and cleared at the end of this
        // method, so a repeated hide stops here.
        if(m_showBeginTime == 0)
            return;


        ZenInterstitialAdListener.onBannerHide(mChannelName, mUnitId);
        mStartToHideTime = System.currentTimeMillis();
        // Total shown time counts from the show until now, including time paused. Real time is
        // tracked separately through addRealShownTime.
        long shownInterval = getStartToHideTime() - getStartToShowTime();
        // Example: shown at 10000 and hidden at 25000 adds 15000 ms to the unit's stored total. A
        // zero show time or a non-positive gap adds nothing.
        if (shownInterval > 0 && getStartToShowTime() > 0) {
            shownInterval = NewBannerAdManager.getBannerShownTime(mUnitId) + shownInterval;
            NewBannerAdManager.updateBannerShownTime(mUnitId, shownInterval);
        }

        addRealShownTime();
        // Closes the real-time stretch, so a later onPause adds nothing until the next show, and
        // the show, so a second hide reports and adds nothing.
        setStartToShowRealTime(0);
        setShowBeginTime(0);
    }

    // 广告点击成功
    public void onClicked() {
        ZenLog.print(TAG, "[" + mChannelName + "] [" + mUnitId + "] is clicked");
        ZenInterstitialAdListener.onBannerClick(mChannelName, mUnitId);
    }

    // 广告关闭
    public void onClosed() {
        ZenLog.print(TAG, "[" + mChannelName + "] [" + mUnitId + "] is closed");
        ZenInterstitialAdListener.onBannerClosed(mChannelName, mUnitId);
    }

    // 获取屏幕宽高
    public Rect getDisplaySize() {
        // Measures the activity's decor view, not the physical display; before the first layout
        // pass both values are 0.
        final int screenWidth = mActivity.getWindow().getDecorView().getWidth();
        final int screenHeight = mActivity.getWindow().getDecorView().getHeight();
        return new Rect(0, 0, screenWidth, screenHeight);
    }

    // 判断是横屏还是竖屏 true 横屏
    public boolean isLandscape() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onDestroy() {
        // Do nothing
    }

    /**
     * unitId keys the shown-time totals in NewBannerAdManager, and loadInterval is in seconds, as
     * compared in shoudLoadBanner.
     */
    public NewBannerAdBase(Activity act, String channelName, String unitId, int refreshTime, boolean isSwitchLoad, int loadInterval) {
        mChannelName = channelName;
        mUnitId = unitId;
        mActivity = act;
        mRefreshTime = refreshTime;
        setLoadInterval(loadInterval);
        setSwitchLoad(isSwitchLoad);
    }

}
