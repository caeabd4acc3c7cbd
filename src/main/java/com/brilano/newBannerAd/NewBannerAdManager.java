/*
 * Coordinates banner ads across ad networks for one app, one banner on screen at a time, keyed by
 * unit id in a map whose order decides which cached banner is shown first. The JS side opens a
 * "should display" round with showBannerFromJS, or through isNewBannerReady when nothing is
 * cached, and closes it with hideBannerFromJS, which reports the round's expected and real display
 * time and resets the counters. onPause and onResume stop and restart the round clock, so
 * background time is left out. A repeating timer, run through ZenSDK, adds up the shown banner's
 * time and shows the next cached banner when none is on screen. setBannerControlSwitch must be
 * called before initNewBannerAd, because its values are passed into each banner's constructor.
 */
package com.brilano.newBannerAd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.torreno.ad.ZenInterstitialAdListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

public class NewBannerAdManager {
    private static String TAG = "NewBannerAdManager";

    // 定时任务检测时间间隔
    private static final int TIMER_INTERVAL = 5000;

    // Banners are picked in this map's order: the init order, or the one set by setBannerOrders.
    private static HashMap<String , NewBannerAdBase> bannersMap = new LinkedHashMap<String , NewBannerAdBase>();
    // 根据unitId 来进行统计
    private static HashMap<String, Long> mBannerShowTime = new HashMap<String, Long>();
    /**
     * Per-unit accumulated "real" display time; hideBannerFromJS sums it for the report and then
     * resets existing entries to 0.
     */
    private static HashMap<String, Long> mBannerRealShowTime = new HashMap<String, Long>();

    // 当前显示广告的unitId标识
    private static String mBannerIsShownUnitId = null;

    // 本轮应该展示的Banner时间 单位 ms
    private static long mShouldDisplayTime = 0;
    // 当前的时间戳,用于记录开始时间点和暂停时间点,方便计算开始到暂停这个周期内的时长
    private static long mShouldDisplayTimestamp = 0;

    // 上一次计时时间
    private static long mLastCheckTime = 0;
    // 根据外部开关开启 banner 动态载入
    private static boolean isSwitchDynamicLoad = false;
    /**
     * Passed unchanged to each banner constructor; it is read only when initNewBannerAd runs, so
     * later changes affect only banners created afterwards.
     */
    private static int bannerLoadInterval = 5;

    // 是否由js开关限制部署banner广告
    private static boolean mGlobalBannerDisplayState = false;

    /**
     * The initial delay is 0, so the first check runs at once and then every 5000 ms.
     */
    private static void scheduleTimerTask(){
        ZenLog.print(TAG, "启动定时器...");
        ZenSDK.scheduleTimerTask(new TimerTask(){
            @Override
            public void run(){
                checkBannerAdTimerTask();
            }},0,TIMER_INTERVAL);
    }

    public static void onResume(){
        // A timestamp of 0 means no should-display round is open. Only an open round restarts its
        // clock here, because onPause already added the time before the pause to
        // mShouldDisplayTime.
        if(mShouldDisplayTimestamp != 0){
            // 设置最新的展示时间点
            mShouldDisplayTimestamp = System.currentTimeMillis();
            ZenLog.print(TAG,"切到前台，本轮应该展示时间[" + mShouldDisplayTime + "]，本轮计时时间点为当前时间[" + mShouldDisplayTimestamp + "]");
        }
        bannerResume();
        // The timer is restarted only when it has work: a banner is visible or JS still wants
        // banners shown.
        if(hasBannerShowing() || mGlobalBannerDisplayState){
            scheduleTimerTask();
        }
    }

    // 退出应用时，记录当前广告的展示时间
    public static void onPause(){
        if(mShouldDisplayTimestamp != 0){
            // 叠加上  (暂停时间 - mShouldDisplayTimestamp初次设置的时间) 的时长
            mShouldDisplayTime = mShouldDisplayTime + (System.currentTimeMillis() - mShouldDisplayTimestamp);
            ZenLog.print(TAG,"切到后台，本轮应该展示时间当前为[" + mShouldDisplayTime + "]");
        }
        bannerPause();
        ZenLog.print(TAG,"停止定时器...");
        // Cancelled on every pause so no checks run while the app is in the background; onResume
        // restarts it.
        ZenSDK.cancelTimerTask();
    }

    public static void onDestroy(){
        ZenSDK.cancelTimerTask();
    }

    private static boolean hasBannerShowing(){
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            if(entry.getValue().getBannerIsShowing()) return true;
        }
        return false;
    }

    /**
     * Shows at most one banner, and only when none is marked shown and at least one has a cached
     * ad; the actual choice is made by showBanner(false), which walks the map in order.
     */
    private static void showNextBanner(){
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            if(entry.getValue().cacheSucceeded() && mBannerIsShownUnitId == null){
                showBanner(false);
                break;
            }
        }
    }

    public static void updateBannerShownTime(String unitId, long newShownTime){
        ZenLog.print(TAG,"更新UnitId[" + unitId + "] Banner广告已显示时长:" + newShownTime + " 毫秒.");
        mBannerShowTime.put(unitId, newShownTime);
    }

    public static void updateBannerRealShownTime(String unitId, long newShownTime){
        ZenLog.print(TAG,"更新UnitId[" + unitId + "] Banner广告本轮真正已显示时长:" + newShownTime + " 毫秒.");
        mBannerRealShowTime.put(unitId, newShownTime);
    }

    public static long getBannerShownTime(String unitId){
        long res = 0;
        if(mBannerShowTime.containsKey(unitId)){
            res = mBannerShowTime.get(unitId);
        }
        ZenLog.print(TAG,"获取UintId[" + unitId + "] Banner广告之前已显示时长:" + res + "毫秒.");
        return res;
    }

    public static long getBannerRealShownTime(String unitId){
        long res = 0;
        if(mBannerRealShowTime.containsKey(unitId)){
            res = mBannerRealShowTime.get(unitId);
        }
        ZenLog.print(TAG,"获取UintId[" + unitId + "] Banner广告之前真正已显示时长:" + res + "毫秒.");
        return res;
    }

    /**
     * Adds the time since the banner's last start timestamp to its stored shown time, for example
     * start 10000, now 15000 and stored 2000 give 7000. The start is then reset to now so the next
     * tick adds only the new interval. When the lookup finds no banner, nothing changes.
     */
    private static void recomputeShownTime(String unitId){
        NewBannerAdBase banner = bannersMap.get(unitId);
        if(banner != null){
            long startTime = banner.getStartToShowTime();
            long showTime = System.currentTimeMillis() - startTime;
            if(showTime > 0){
                long shownTimeBeginShown = getBannerShownTime(unitId);
                updateBannerShownTime(unitId, shownTimeBeginShown + showTime);
                // 在对 shownTimeBeginShown 做改变的时候，即计时开关，都需要重置开始展示广告的时间戳
                banner.setStartToShowTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * The timer thread only posts the work; the map and view calls run on the UI thread.
     */
    public static void checkBannerAdTimerTask(){
        ZenSDK.AsyncRunOnUiThread(new Runnable(){
            @Override
            public void run(){
                ZenLog.print(TAG,"触发[5秒]一次的定时器...");
                recomputeShownTime(mBannerIsShownUnitId);
                // A banner that is showing but not recorded in mBannerIsShownUnitId also blocks a
                // new one, so two banners are never shown from here.
                if(mBannerIsShownUnitId == null && !hasBannerShowing()){
                    showNextBanner();
                }
            }
        });
    }

    // 判断当前的设备是否是平板
    public static boolean isPad(Context context) {
        // The masked size is compared with LARGE, so both large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The "admob", "maxReborn" and "fyber" channels create banners; any other channel name leaves
     * the map unchanged. A repeated id replaces the earlier banner. refreshTime is not read here.
     */
    public static void initNewBannerAd(final Activity act, String[] bannerIds, String channelName, int[] refreshTime) {
        // Banners are created with refresh time 0 and the current dynamic-load switch and
        // interval.
        for (String s : bannerIds) {
            NewBannerAdBase newBanner = null;
            switch (channelName){
                case "admob":
                    newBanner = new NewBannerAdAdmob(act, s, 0, isSwitchDynamicLoad, bannerLoadInterval);
                    break;
                case "maxReborn":
                    newBanner = new NewBannerAdMax(act, s, 0, isSwitchDynamicLoad, bannerLoadInterval);
                    break;
                case "fyber":
                    newBanner = new NewBannerAdFyber(act, s, 0, isSwitchDynamicLoad, bannerLoadInterval);
                    break;
                default:
                    break;
            }
            if (newBanner != null) {
                bannersMap.put(s, newBanner);
            }
        }
    }

    public static void onOrientationChanged(){
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            NewBannerAdBase banner = entry.getValue();
            if(banner != null){
                banner.onOrientationChanged();
            }
        }
    }

    /**
     * Sets the JS flag first, because showBanner returns at once while the flag is false.
     */
    public static void showBannerFromJS() {
        mGlobalBannerDisplayState = true;
        ZenLog.print(TAG, "js调用展示banner开始，开始计时应该展示广告时间");
        showBanner(true);
    }

    /**
     * Opens the should-display round, but only if the JS side has asked for banners, a banner
     * exists in the map and no round is open yet. Reached from isNewBannerReady when nothing is
     * cached.
     */
    private static void beginShouldShow(){
        ZenLog.print(TAG, "js调用展示banner开始，开始计时应该展示广告时间");
        if(!mGlobalBannerDisplayState) return;
        if(bannersMap.isEmpty()){ // banner 都未创建广告
            return;
        }
        // A nonzero timestamp means a round is already open; restarting it would lose the time
        // counted so far.
        if(mShouldDisplayTimestamp != 0) return;
        mShouldDisplayTimestamp = System.currentTimeMillis();
        ZenLog.print(TAG, "当前是手动播放banner广告，当前时间[" + mShouldDisplayTimestamp + "]开始计时本轮应该展示时间");
    }

    public static void hideBannerFromJS() {
        ZenLog.print(TAG, "js调用关闭banner开始。。。。");
        // Only a round opened by the JS side is closed and reported; otherwise the call just
        // clears the flag and hides.
        if(mGlobalBannerDisplayState){
            ZenLog.print(TAG, "hidebanner,当前是广告应该展示期间，重置统计时间，发送log");
            ZenLog.print(TAG, "hidebanner,当前广告应该展示时间[" + mShouldDisplayTime + "]");
            // Adds the still-open period, for example a round started at 20000 and hidden at 26000
            // adds 6000 ms to time already stored by onPause.
            if(mShouldDisplayTimestamp != 0){
                long showtime = System.currentTimeMillis()-mShouldDisplayTimestamp;
                mShouldDisplayTime = mShouldDisplayTime+showtime;
            }
            ZenLog.print(TAG, "hidebanner,当前时间[" + System.currentTimeMillis() + "]");
            ZenLog.print(TAG, "hidebanner,本轮开始展示时间[" + mShouldDisplayTimestamp + "]");
            ZenLog.print(TAG, "hidebanner,当前广告计算后的应该展示时间[" + mShouldDisplayTime + "]");
            // Must run before the loop below, which resets the per-unit real times it sums.
            int realShowTime = getRealShowTime();
            ZenLog.print(TAG, "hidebanner,当前广告计算后真实展示时间[" + realShowTime + "]");
            ZenInterstitialAdListener.onBannerTime((int)mShouldDisplayTime,realShowTime);
            // 时间统计重置
            for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
                String key = entry.getKey();
                NewBannerAdBase value = entry.getValue();
                if(value != null){
                    value.setStartToShowRealTime(0);
                }
                // Only units that already have an entry are zeroed; units never reported stay
                // absent and still read as 0.
                if(mBannerRealShowTime.containsKey(key)){
                    mBannerRealShowTime.put(key,0L);// 本轮已经计算过了，计算完成后重置
                }
            }

            // Both are reset so the next round starts from zero and onPause and onResume treat the
            // round as closed.
            mShouldDisplayTimestamp = 0;
            mShouldDisplayTime = 0;
        }else{
            ZenLog.print(TAG, "当前不是广告应该展示期间，关闭广告无效操作");
        }
        // The flag is cleared even outside a round, so the timer tick and showBanner will not show
        // banners again until JS asks.
        mGlobalBannerDisplayState = false;
        hideBanner();
    }

    public static void showBanner(boolean isManual){
        if(!mGlobalBannerDisplayState) return;
        if(bannersMap.isEmpty()){ // banner 都未创建广告
            return;
        }
        // Only a manual call opens the round here; calls from the timer leave the round clock
        // alone.
        if(isManual && mShouldDisplayTimestamp == 0){// js调用播放banner广告，这里用户手动播放，不需要调用begin
            mShouldDisplayTimestamp = System.currentTimeMillis();
            ZenLog.print(TAG, "当前是手动播放banner广告，当前时间[" + mShouldDisplayTimestamp + "]开始计时本轮应该展示时间");
        }

        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            String key = entry.getKey();
            NewBannerAdBase value = entry.getValue();
            if(value != null){
                // Every banner's view is resumed, not just the one chosen.
                value.resumeBannerView();
                // mBannerIsShownUnitId is set right after the first match, so later cached banners
                // in the same loop are skipped and the map order decides the winner.
                if(value.cacheSucceeded() && mBannerIsShownUnitId == null){
                    // Restarting the timer makes its next tick start counting from this show.
                    ZenSDK.cancelTimerTask();
                    scheduleTimerTask();// 开启新的定时器
                    value.showBanner();
                    mBannerIsShownUnitId = key;
                }
            }
        }
        // When no banner was cached, a timer is still started so a later tick can show one once it
        // loads.
        if(!ZenSDK.hasTimer()){
            ZenSDK.cancelTimerTask();
            scheduleTimerTask();// 开启新的定时器
        }
    }

    /**
     * The listed unit ids come first, in the given order; banners not listed keep their order after
     * them, and ids with no banner are skipped.
     */
    public static void setBannerOrders(String[] bannerOrders) {
        LinkedHashMap<String, NewBannerAdBase> orderedBanners = new LinkedHashMap<String, NewBannerAdBase>();
        for (String unitId : bannerOrders) {
            if (bannersMap.containsKey(unitId)) {
                orderedBanners.put(unitId, bannersMap.get(unitId));
            }
        }
        // putAll on a LinkedHashMap keeps existing keys where they are, so unlisted banners go to
        // the end in their old order: a map of a, b, c with order c, x becomes c, a, b.
        orderedBanners.putAll(bannersMap);
        bannersMap = orderedBanners;
    }

    // banner广告的开关是利用 showBanner hideBanner 进行开关控制
    // 但是这里只做关闭当前展示的banner
    public static void hideBanner() {
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            NewBannerAdBase value = entry.getValue();
            if(value != null && value.getBannerIsShowing()){
                // Stopping the timer here means no shown-time ticks and no automatic next banner
                // until showBanner or onResume restarts it.
                ZenSDK.cancelTimerTask();
                value.hideBanner();
                mBannerIsShownUnitId = null;
            }
        }
    }

    public static void loadBanner(String unitId) {
        // Null or empty ids are ignored; an id with no banner loads nothing.
        if(unitId == null || unitId.isEmpty()) return;
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            if(unitId.equals(entry.getKey())){
                entry.getValue().loadBanner();
            }
        }
    }

    public static boolean isNewBannerReady() {
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            NewBannerAdBase banner = entry.getValue();
            if(banner != null){
                // Checking readiness also resumes each view before its cache state is read.
                banner.resumeBannerView();
                if(banner.cacheSucceeded()){
                    return true;
                }
            }
        }
        // When nothing is cached, the wait still counts toward this round's should-display time.
        beginShouldShow();
        return false;
    }

    // 根据banner广告展示时间判断 真实时间 需要从 mBannerRealShowTime 中获取
    private static int getRealShowTime(){
        int realTime = 0;
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            NewBannerAdBase banner = entry.getValue();
            if(banner != null){
                // Each banner updates its own real time first, so the sum below includes the
                // banner's current display period.
                banner.addRealShownTime();
                if(mBannerRealShowTime.containsKey(entry.getKey())){
                    // Per-unit values are narrowed to int before summing, and the total is an int
                    // as well.
                    int realTimeN = (int)mBannerRealShowTime.get(entry.getKey()).longValue();
                    ZenLog.print(TAG, "广告 ID [" + entry.getKey() + "]展示时间realTime["+realTimeN+"]");
                    realTime = realTime +realTimeN;
                }
            }
        }
        ZenLog.print(TAG, "当前已经展示所有placement累计时间realTime["+realTime+"]");
        return realTime;
    }

    // banner 广告暂停
    private static void bannerPause(){
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            NewBannerAdBase banner = entry.getValue();
            if(banner != null){
                banner.onPause();
            }
        }
    }

    // banner 广告恢复
    private static void bannerResume(){
        for(Map.Entry<String, NewBannerAdBase> entry : bannersMap.entrySet()) {
            NewBannerAdBase banner = entry.getValue();
            if(banner != null){
                banner.onResume();
            }
        }
    }

    public static void setBannerControlSwitch(boolean isSwitch,int loadInterval){
        isSwitchDynamicLoad = isSwitch;
        bannerLoadInterval = loadInterval;
    }
}
