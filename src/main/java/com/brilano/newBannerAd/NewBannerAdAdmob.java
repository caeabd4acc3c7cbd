/*
 * Shows an AdMob banner on top of the shared banner bookkeeping in NewBannerAdBase. The
 * constructor builds a screen-wide AdView, registers this object as its ad listener, starts the
 * first load and forwards paid-event revenue to Adjust. showBanner attaches the view to the
 * activity content through setPosition and reports the show; hideBanner pauses and detaches it and
 * reports the hide. onOrientationChanged detaches and re-attaches the view while a banner is
 * showing. Load callbacks set the cache state before handing over to the base class's reporting.
 */
package com.brilano.newBannerAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.ads.mediation.openwrap.AdMobOpenWrapBannerCustomEventAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class NewBannerAdAdmob extends NewBannerAdBase {
    private static String TAG = "NewBannerAdmob";
    private AdView mBannerView = null;
    /**
     * Placement read by setPosition: 1 puts the banner at the top, and any other value, including
     * the initial 0, puts it at the bottom centre.
     */
    private int mBannerPos = 0;

    public NewBannerAdAdmob(Activity act, String unitId, int refreshTime, boolean isSwitchLoad, int loadInterval) {
        super(act, "channel_admob", unitId, refreshTime, isSwitchLoad, loadInterval);
        // get the screen size
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Converts the screen width to dp for AdSize. For example, 1080 px at density 2.75 gives
        // 392 after truncation, so the requested size is 392 x 50 dp.
        int widthDp = (int) (width / displaymetrics.density);
        mBannerView = new AdView(mActivity);
        mBannerView.setAdListener(this);
        mBannerView.setAdSize(new AdSize(widthDp, 50));
        mBannerView.setAdUnitId(unitId);
        mBannerView.setBackgroundColor(Color.TRANSPARENT);
        loadBanner();
        mBannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                // AdValue reports micros, so 2500 micros becomes 0.0025 in the reported currency.
                adRevenue.setRevenue(adValue.getValueMicros() / 1000000.0, adValue.getCurrencyCode());
                Adjust.trackAdRevenue(adRevenue);
            }
        });
    }

    @Override
    public void onOrientationChanged() {
        // Only a showing banner is moved; a hidden one is placed when showBanner next runs.
        if (!mBannerAdShowing) {
            return;
        }
        hideBannerImplementation();
        // Passing true makes setPosition swap the decor view's width and height before the view is
        // re-added.
        setPosition(true);
        mBannerView.setVisibility(View.VISIBLE);
        // hideBannerImplementation paused it.
        mBannerView.resume();
    }

    @Override
    public void resumeBannerView() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView.resume();
            }
        });
    }

    @Override
    public void loadBanner() {
        // The base call resets the cache state to initial, stamps the load time and clears the
        // force flag before the request goes out.
        super.loadBanner();
        AdRequest.Builder builder = new AdRequest.Builder();
        // In sandbox mode the request carries a test_mode extra addressed to the OpenWrap banner
        // adapter.
        if (ZenSDK.isInSandBoxMode()) {
            Bundle extras = new Bundle();
            extras.putBoolean("test_mode", true);
            builder.addNetworkExtrasBundle(AdMobOpenWrapBannerCustomEventAdapter.class, extras);
        }
        final AdRequest adRequest = builder.build();
        try {
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.loadAd(adRequest);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBanner() {
        super.showBanner();
        // Returning while already showing keeps the view from being added to the content twice and
        // the show from being reported twice.
        if (mBannerAdShowing == true) {
            return;
        }
        mBannerAdShowing = true;
        setShowBeginTime(0);
        ZenLog.print(TAG, "[" + getUnitId() + "] the banner ad will be shown");
        // A non-zero begin time is what lets the base onHideSucceed count this show when the
        // banner is hidden.
        setShowBeginTime(System.currentTimeMillis());
        setPosition(false);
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
        ZenLog.print(TAG, "[" + getUnitId() + "] the banner ad is loaded");
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        super.onCacheSucceed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError err) {
        // Error codes 0 to 3 index this array. For example, code 3 gives ERROR_CODE_NO_FILL, while
        // 5 or -1 keeps UNKNOWN ERROR.
        String[] errorNames = new String[] {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL",};
        String errorString = "UNKNOWN ERROR";
        // Gets an error code identifying the error that occurred.
        int code = err.getCode();
        if (code >= 0 && code <= 3) {
            errorString = errorNames[code];
        }
        mBannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
        super.onCacheFailed(errorString);

    }

    private void hideBannerImplementation() {
        // The view is paused before it is detached, and onOrientationChanged resumes it after
        // re-adding it.
        mBannerView.pause();
        mBannerView.setVisibility(View.GONE);
        ViewGroup parentView = (ViewGroup) mBannerView.getParent();
        if (parentView != null) {
            parentView.removeView(mBannerView);
        }
    }

    private void setPosition(boolean orientationChanged) {
        // Keeps the screen on while the banner is placed; the base hideBanner clears this flag.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Rect rect = getDisplaySize();
        int screenWidth = orientationChanged ? rect.height() : rect.width();
        int screenHeight = orientationChanged ? rect.width() : rect.height();
        int bannerHeight = mBannerView.getAdSize().getHeightInPixels(mActivity);
        if (mBannerPos == 1) {
            bannerHeight = mBannerView.getAdSize().getHeightInPixels(mActivity);
        }
        // measure(0, 0) passes unspecified specs, so the layout params below take the banner's
        // natural measured size.
        mBannerView.measure(0, 0);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(mBannerView.getMeasuredWidth(), mBannerView.getMeasuredHeight());
        if (mBannerPos == 1) {
            layout.gravity = Gravity.TOP;
        } else {
            layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        try {
            mActivity.addContentView(mBannerView, layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        super.onClosed();
    }

    /**
     * The SDK's ad-opened event is reported as a click.
     */
    @Override
    public void onAdOpened() {
        super.onClicked();
    }

}
