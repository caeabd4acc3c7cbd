/*
 * Loads and shows full-screen video ads for one placement through the Pangolin (TTAdSdk) SDK,
 * reporting load, show, click and close events to the base controller. cacheInterstitialImpl
 * requests one ad sized for the current screen orientation. The SDK hands it back through
 * onFullScreenVideoAdLoad, but only onFullScreenVideoCached reports it as loaded. showImpl plays
 * the held ad, and closing it clears the reference so the next cache call can request a new one.
 * The object serves as both the load listener and the interaction listener, so this one controller
 * receives every callback for its ad.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.zensdk.ZenLog;

public class PangolinInterstitialViewController extends InterstitialViewControllerBase implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static final String TAG = "ZenAdItemPangolin";

    private Activity m_activity = null;
    private TTAdNative mTTAdNative;
    private String m_spotId = "";

    private TTFullScreenVideoAd mttFullVideoAd;
    private boolean mHasShowDownloadActive = false;

    public PangolinInterstitialViewController(Context context, String placementID, int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        m_activity = (Activity) context;

        TTAdSdk.getAdManager().requestPermissionIfNecessary(m_activity);

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(m_activity);

        m_spotId = placementID;
    }

    @Override
    public void cacheInterstitialImpl() {
        ZenLog.print(TAG, "Pangooline start to cache!");

        // While an ad is held, whether loaded or shown but not yet closed, no new request is made.
        if (mttFullVideoAd != null) {
            return;
        }

        // For example, an activity in landscape requests a HORIZONTAL ad, and anything else
        // requests VERTICAL.
        int orientation = isInterfaceLandscape() ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL;

        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder().setCodeId(m_spotId).setAdCount(1).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setOrientation(orientation).build();
        //调用loadFullScreenVideoAd加载全屏视频
        mTTAdNative.loadFullScreenVideoAd(adSlot, this);

    }

    @Override
    public void showImpl() {
        ZenLog.print(TAG, "Pangolin start to show!");

        if (mttFullVideoAd != null) {
            mttFullVideoAd.showFullScreenVideoAd(m_activity);
        }
    }

    @Override
    public String getAdUnitId() {
        return m_spotId;
    }

    /**
     * 请求广告网络加错误
     */
    @Override
    public void onError(int code, String message) {
        ZenLog.print(TAG, "load error : " + code + ", " + message);
        // Only the message is passed to the base; the numeric code is logged and then dropped.
        super.interstitialFailedToLoad(message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // Storing the ad here makes later cache calls return early, even before the video has been
        // cached.
        mttFullVideoAd = ad;
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(this);

        mttFullVideoAd.setShowDownLoadBar(true);
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.e(TAG, "onFullScreenVideoCached");
        // Success is reported to the base only once the video itself is cached.
        super.interstitialDidLoad();
    }

    @Override
    public void onAdClose() {
        ZenLog.print(TAG, "广告关闭!");

        // The reference is cleared before the base callbacks run, so any cache they start is not
        // stopped by the early return in cacheInterstitialImpl.
        mttFullVideoAd = null;
        super.interstitialDidDismiss();
        super.interstitialClosed();
    }

    @Override
    public void onAdVideoBarClick() {
        ZenLog.print(TAG, "广告被点击!");
        super.interstitialDidClick();
    }

    @Override
    public void onAdShow() {
        ZenLog.print(TAG, "广告展示!");
        super.interstitialShowSucceed();
    }

    @Override
    public void onVideoComplete() {
        // This logs the same text as onAdShow but reports nothing to the base.
        ZenLog.print(TAG, "广告展示!");
    }

    @Override
    public void onSkippedVideo() {

    }

    public boolean isInterfaceLandscape() {
        Configuration mConfiguration = m_activity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Any orientation other than landscape, including undefined, counts as portrait.
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            return true;
        }else  {
            return false;
        }
    }
}
