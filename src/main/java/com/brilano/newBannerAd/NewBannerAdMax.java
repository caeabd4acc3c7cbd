/*
 * Shows AppLovin MAX banners for one unit id as a NewBannerAdBase used by NewBannerAdManager. The
 * constructor builds a MaxAdView 90 dp tall on tablets and 50 dp otherwise, wraps it in a
 * LinearLayout, starts auto refresh and requests the first ad. Showing adds the wrapper to the
 * activity content at the bottom centre; hiding stops refresh, makes the view gone and detaches
 * the wrapper. The MAX listener callbacks set mBannerCacheState and pass load, click and
 * display-failure events to the base class hooks.
 */
package com.brilano.newBannerAd;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.LoadAdError;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class NewBannerAdMax extends NewBannerAdBase implements MaxAdViewAdListener {

    private static String TAG = "NewBannerMax";
    private Activity m_activity = null;
    private MaxAdView mBannerView = null;
    private int mBannerPos = 0;
    private LinearLayout m_layout = null;

    /**
     * @param act activity实例
     * @param unitId 子广告位ID
     * @param refreshTime 刷新轮数
     */
    public NewBannerAdMax(Activity act, String unitId, int refreshTime, boolean isSwitchLoad, int loadInterval) {
        super(act, "channel_maxReborn", unitId,refreshTime,isSwitchLoad,loadInterval);
        m_activity = act;
        // Uses the activity held by the base class, set by the super call above.
        mBannerView = new MaxAdView(unitId, mActivity);
        mBannerView.setListener(this);
        // Tablet check and dp conversion come from the AppLovin utilities, so the height follows
        // the device density.
        int heightDp = AppLovinSdkUtils.isTablet(act) ? 90 : 50;
        int heightPx = AppLovinSdkUtils.dpToPx(act, heightDp);
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        m_layout = new LinearLayout(act);
        m_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        m_layout.addView(mBannerView);
        // Refresh starts before the view is ever shown; hideBannerImplementation stops it again.
        mBannerView.startAutoRefresh();
        loadBanner();
    }


    @Override
    public void resumeBannerView() {
        // MaxAdView calls are posted to the UI thread, so this method may be called from any
        // thread.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView.startAutoRefresh();
            }
        });
    }

    @Override
    public void onOrientationChanged() {
        // Only a visible banner is moved; a hidden one is placed on its next showBanner.
        if (mBannerAdShowing == false) {
            return;
        }
        // Detaching first is needed because addContentView fails for a view that already has a
        // parent.
        hideBannerImplementation();
        setPosition(true);
        mBannerView.setVisibility(View.VISIBLE);
        // hideBannerImplementation stopped it.
        mBannerView.startAutoRefresh();
    }

    @Override
    public void loadBanner() {
        super.loadBanner();
        try {
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.loadAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBanner() {
        super.showBanner();
        // Repeated calls return here, so the wrapper is never added to the content view twice.
        if(mBannerAdShowing == true) return;
        mBannerAdShowing = true;
        setShowBeginTime(0);
        ZenLog.print(TAG, "["+getUnitId()+"] the banner ad will be shown");
        setShowBeginTime(System.currentTimeMillis());
        setPosition(false);
        mBannerView.startAutoRefresh();
        mBannerView.setVisibility(View.VISIBLE);
        super.onShowSucceed();
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        hideBannerImplementation();
        super.onHideSucceed();
    }

    @Override
    public void onAdLoaded() {
        ZenLog.print(TAG, "["+getUnitId()+"] the banner ad is loaded");
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        super.onCacheSucceed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        String errorStr = "";
        int errorCode = error.getCode();
        String mErrors[] = {"ERROR_CODE_INTERNAL_ERROR","ERROR_CODE_INVALID_REQUEST","ERROR_CODE_NETWORK_ERROR","ERROR_CODE_NO_FILL"};
        // Codes 0 to 3 map to the names in the array, for example 3 gives ERROR_CODE_NO_FILL;
        // anything else gives "UNKNOWN ERROR".
        if( errorCode<0 || errorCode>=mErrors.length ){
            errorStr = "UNKNOWN ERROR";
        }else{
            errorStr = mErrors[errorCode];
        }
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
        super.onCacheFailed(errorStr);
    }

    private void hideBannerImplementation() {
        mBannerView.stopAutoRefresh();
        mBannerView.setVisibility(View.GONE);
        ViewGroup parentView = (ViewGroup) m_layout.getParent();

        // The wrapper has no parent when it was never shown or is already hidden, so removal is
        // skipped.
        if (parentView != null) {
            parentView.removeView(m_layout);
        }
    }

    private void setPosition(boolean reset) {
        // While the banner is shown the screen is kept on; nothing in this class clears the flag.
        m_activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Add the AdView to the view hierarchy. The view will have no size until the ad is loaded.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        try {
            // An exception here is logged and swallowed, so showBanner still reports success to
            // the base class.
            m_activity.addContentView(m_layout, layoutParams);
        } catch (Exception e) {
            ZenLog.print(TAG, "["+getUnitId()+"] the maxReborn banner ad throw exception when acivity calling the [addContentView] method.");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        ZenLog.print(TAG, "["+getUnitId()+"] the banner ad is loaded");
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        super.onCacheSucceed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        super.onClicked();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        String errorStr = "";
        int errorCode = maxError.getCode();
        String mErrors[] = {"ERROR_CODE_INTERNAL_ERROR","ERROR_CODE_INVALID_REQUEST","ERROR_CODE_NETWORK_ERROR","ERROR_CODE_NO_FILL"};
        if( errorCode<0 || errorCode>=mErrors.length ){
            errorStr = "UNKNOWN ERROR";
        }else{
            errorStr = mErrors[errorCode];
        }
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
        super.onCacheFailed(maxError.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A display failure is reported to the base class as a close.
        super.onClosed();
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }
}
