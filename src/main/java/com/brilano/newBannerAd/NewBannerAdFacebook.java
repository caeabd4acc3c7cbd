/*
 * Displays one Facebook Audience Network 320x50 banner at the bottom centre of the activity,
 * driven by the hooks of NewBannerAdBase. The constructor creates the AdView, attaches it hidden
 * and starts the first load. The AdListener callbacks then record the cache state and report load
 * results and clicks to the base class. The view is attached to the window once and kept there.
 * Show, hide and orientation changes re-apply its layout params and toggle its visibility, and
 * onDestroy releases it.
 */
package com.brilano.newBannerAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class NewBannerAdFacebook extends NewBannerAdBase implements AdListener {

    private static String TAG = "adchannel_facebook";
    private Activity m_activity = null;
    private Context m_context = null;
    /**
     * Created once in the constructor with getUnitId() as the placement id; every later call
     * reuses this instance.
     */
    private AdView m_adView;
    private AdView.AdViewLoadConfig m_buildConfig = null;
    private ViewGroup m_layout;

    public NewBannerAdFacebook( Activity activity, String spotId,  int refreshTime,
                          boolean isSwitchLoad, int loadInterval) {

        super(activity, "channel_facebook", spotId,  refreshTime, isSwitchLoad, loadInterval);

        m_activity = activity;
        m_context = activity;
        m_adView = new AdView(m_context, getUnitId(), AdSize.BANNER_320_50);

        // Attaches the view before hiding it, so later show calls only need to change visibility
        // and layout params.
        setPosition(false);
        m_adView.setVisibility(View.GONE);

        loadBanner();
    }

    /// Fetch banner ad
    public void loadBanner() {

        // The base class decides whether a request is allowed now; when it refuses, nothing is
        // requested and no listener callback follows.
        if (!shoudLoadBanner()) {
            return;
        }

        super.loadBanner();
        // A fresh load config is built for each request, registering this object so that
        // onAdLoaded or onError reports the outcome.
        AdView.AdViewLoadConfig buildConfig = m_adView.buildLoadAdConfig()
                .withAdListener(this)
                .build();
        m_adView.loadAd(buildConfig);
    }

    /**
     * Show banner ad
     */
    public void showBanner() {
        super.showBanner();

        // Repeated show calls while already showing stop here, so onShowSucceed is reported only
        // by the call that actually reveals the banner.
        if (mBannerAdShowing) {
            return;
        }
        mBannerAdShowing = true;
        setShowBeginTime(0);
        ZenLog.print(TAG,"[" + getUnitId() + "] the banner ad will be shown");
        setShowBeginTime(System.currentTimeMillis());

        // Layout is re-applied asynchronously on the UI thread, while the visibility change below
        // runs at once on the calling thread.
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPosition(false);
            }
        });
        m_adView.setVisibility(View.VISIBLE);
        super.onShowSucceed();
    }

    public void hideBanner() {
        super.hideBanner();
        hideBannerImplementation();
        super.onHideSucceed();
    }

    public void onOrientationChanged() {
        ZenLog.print(TAG,"[" + getUnitId()
                + " the banner ad will adjust according to the fact that device orientation has changed");
        // A hidden banner is left alone; the next showBanner applies the layout.
        if (!mBannerAdShowing) {
            return;
        }
        hideBannerImplementation();
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPosition(true);
            }
        });
        m_adView.setVisibility(View.VISIBLE);
    }

    /*
     * innerfunc-set position of facebook banner ad
     */
    @SuppressLint("WrongConstant")
    private void setPosition(boolean orientationChanged) {

        // The keep-screen-on flag is added on every positioning call; adding it again has no
        // further effect.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Rect displaySize = getDisplaySize();
        int decorViewHeight;
        if(orientationChanged)
            decorViewHeight = displaySize.height();
        else
            decorViewHeight = displaySize.width();
        int decorViewWidth;
        if(orientationChanged)
            decorViewWidth = displaySize.width();
        else
            decorViewWidth = displaySize.height();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // The parent check prevents a double add: the first call attaches the view to the activity
        // content, and later calls only replace its layout params.
        ViewGroup parent = (ViewGroup) m_adView.getParent();

        if (parent == null) {
            try{
                // If attaching throws, the error is only printed and the view stays detached, so
                // the next setPosition call tries again.
                m_activity.addContentView(m_adView, layoutParams);
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            m_adView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The log shows the error message, while the base class receives the numeric error code as a
     * string.
     */
    public void onError(Ad ad, AdError adError) {
        ZenLog.print(TAG,"[" + getUnitId() + "] the facebook banner ad is failed to load (errorCode: " + adError.getErrorMessage() + ")" );

        // The cache state is set before the base class is notified, so its handler sees the final
        // state.
        mBannerCacheState = NewBannerAdBase.BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
        super.onCacheFailed(String.valueOf(adError.getErrorCode()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        ZenLog.print(TAG,"[" + getUnitId() + "] the banner ad is loaded");

        mBannerCacheState = NewBannerAdBase.BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;

        super.onCacheSucceed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        ZenLog.print(TAG,"onAdClicked");
        super.onClicked();
    }

    /**
     * Impressions are only logged and not forwarded to the base class.
     */
    public void onLoggingImpression(Ad ad) {
        ZenLog.print(TAG,"onAdImpression");
    }

    /**
     * Hiding only sets GONE and leaves the view attached, which is why setPosition later finds a
     * parent and reuses it.
     */
    private void hideBannerImplementation() {
        m_adView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Releases the AdView through the SDK; the field still holds the destroyed instance
        // afterwards.
        if (m_adView != null)
            m_adView.destroy();
    }
}
