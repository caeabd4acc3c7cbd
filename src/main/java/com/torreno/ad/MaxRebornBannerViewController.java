/*
 * Shows a single AppLovin MAX banner unit at the bottom centre of an Activity. The constructor
 * builds the MaxAdView inside a LinearLayout and starts a load on the UI thread; load callbacks
 * record the cache result and notify the base class and the MaxRebornBannerViewManager.
 * showBannerAd, setBannerPosition and onOrientationChanged attach the layout to the Activity's
 * content view only when the manager allows banners in the current orientation, and each hide
 * detaches it and stops auto refresh. m_bannerAdShowing remembers that the caller wants a banner,
 * so an orientation change can show or hide it without another request.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.brilano.ad.MaxRebornBannerViewManager;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class MaxRebornBannerViewController extends BannerViewControllerBase implements MaxAdViewAdListener
{
    private static String TAG = "adchannel_maxReborn";

    // 广告是否已被展示
    private boolean m_bannerAdShowing = false;

    /**
     * Outcome of the most recent load; nothing in this class sets it back to INITIAL after a
     * callback.
     */
    private enum BANNER_CACHE_STATE
    {
        BANNER_CACHE_STATE_INITIAL,
        BANNER_CACHE_STATE_SUCCEEDED,
        BANNER_CACHE_STATE_FAILED,
    };

    // 广告是否加载成功
    private BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;

    private MaxAdView m_maxRebornAdView = null;

    private Activity m_activity = null;
    private Context m_context = null;

    private String m_maxRebornUnitId = null;

    private MaxRebornBannerViewManager m_maxRebornBannerViewManager = null;
    private int m_bannerPos = 0;

    /**
     * Wrapper that is added to and removed from the Activity content view; the ad view stays
     * inside it for the controller's lifetime.
     */
    private LinearLayout m_layout = null;

    public MaxRebornBannerViewController(final Activity activity, final String maxRebornUnitId, final MaxRebornBannerViewManager maxRebornBannerViewManager)
    {
        m_maxRebornUnitId = maxRebornUnitId;
        m_maxRebornBannerViewManager = maxRebornBannerViewManager;
        m_activity = activity;
        m_context = activity;

        m_maxRebornAdView = new MaxAdView(m_maxRebornUnitId, m_activity);
        m_maxRebornAdView.setListener(this);

        // Banner heights of 90 dp on tablets and 50 dp otherwise, converted to pixels for the
        // current display density.
        int height = AppLovinSdkUtils.dpToPx(m_activity, AppLovinSdkUtils.isTablet(m_activity) ? 90 : 50);
        m_maxRebornAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

        m_layout = new LinearLayout(m_activity);
        m_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        m_layout.addView(m_maxRebornAdView);

        // The load starts right away, so a banner can already be cached before showBannerAd is
        // called.
        loadBannerAd();
    }

    public boolean cacheSucceeded()
    {
        return m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
    }

    public boolean cacheFailed()
    {
        return m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the maxReborn banner ad has been loaded ");
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        // Both the base class and the manager are told of the success, and the manager is keyed by
        // this unit id.
        super.bannerLoadSucceeded(ZenConstants.getAdChannelNameMaxReborn(), getMaxRebornUnitId());
        m_maxRebornBannerViewManager.onCacheSucceeded(m_maxRebornUnitId);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError errorCode)
    {
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the maxReborn banner ad is failed to load (errorCode: " + errorCode.getCode() + ")");
        // Only the state is recorded; the manager gets no failure call and no retry is started
        // here.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the maxReborn banner ad was hidden");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the maxReborn banner ad is display");
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the banner maxReborn ad had been clicked");
    }

    public void loadBannerAd()
    {
        try
        {
            // MaxAdView.loadAd runs on the UI thread. The try covers only the posting of the
            // Runnable, not errors thrown later inside run.
            ZenSDK.AsyncRunOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ZenLog.print(TAG, "MaxRebornBannerViewController loadBannerAd start to loadAd with zoneId [" + m_maxRebornUnitId + "]");
                    m_maxRebornAdView.loadAd();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean willShowBannerAd()
    {
        final boolean isLandscape = isLandscape();
        final boolean landscapeBannerAdSupported = m_maxRebornBannerViewManager.getLandscapeSupported();
        final boolean portraitBannerAdSupported = m_maxRebornBannerViewManager.getPortraitSupported();
        // Example: in landscape with landscape banners disabled, this returns false even if
        // portrait banners are enabled.
        return isLandscape && landscapeBannerAdSupported || !isLandscape && portraitBannerAdSupported;
    }

    public void showBannerAd(final boolean landscapeBannerAdSupported, final boolean portraitBannerAdSupported)
    {
        // The two arguments are only logged; willShowBannerAd reads the supported orientations
        // from the manager.
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] showBannerAd(landscapeBannerAdSupported: " + landscapeBannerAdSupported + ", portraitBannerAdSupported: " + portraitBannerAdSupported + ") is called.");
        // Repeated show calls are ignored while the banner is wanted, which also stops the layout
        // from being added to the content view twice.
        if (m_bannerAdShowing) // 广告已在显示当中
        {
            return;
        }

        m_bannerAdShowing = true; // 上层显式想要展示广告(不代表广告一定会显示的, 比如竖屏不支持广告)

        // When the orientation is unsupported nothing is attached, but the flag set above lets
        // onOrientationChanged show the banner later.
        if (willShowBannerAd())
        {
            ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the banner ad will be shown");

            setPosition(false);

            m_layout.setVisibility(ViewGroup.VISIBLE);
            // Refresh runs only while the layout is visible; hideBannerImplementation stops it
            // again.
            m_maxRebornAdView.startAutoRefresh();
        }
    }

    public void hideBannerAd()
    {
        m_bannerAdShowing = false;

        ZenLog.print(TAG, "[" + m_maxRebornUnitId + "] the banner ad will be hidden");

        hideBannerImplementation();
        // Undoes the keep-screen-on flag that setPosition adds on each show.
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setBannerPosition(int bannerPos)
    {
        if (m_bannerPos != bannerPos)
        {
            m_bannerPos = bannerPos;

            // Only a shown banner is placed again. The position value is stored, but the layout
            // always ends up bottom-centre.
            if (m_bannerAdShowing && willShowBannerAd())
            {
                // Detaching first is needed because addContentView in setPosition fails for a
                // layout that already has a parent.
                hideBannerImplementation();
                setPosition(false);
                m_layout.setVisibility(ViewGroup.VISIBLE);
                m_maxRebornAdView.startAutoRefresh();
            }
        }
    }

    public void setBannerAnimationInterval(int interval)
    {

    }

    public void onOrientationChanged()
    {
        ZenLog.print(TAG, "[" + m_maxRebornUnitId + " the banner ad will adjust according to the fact that device orientation has changed");

        if (!m_bannerAdShowing) // 广告不在显示中
        {
            return;
        }

        // The banner is always detached first and reattached only if the new orientation is
        // supported; otherwise it stays hidden but still wanted.
        hideBannerImplementation();

        if (!willShowBannerAd()) // true:当前屏幕方向不支持广告
        {
            return;
        }

        setPosition(true);

        // 显示广告
        m_layout.setVisibility(ViewGroup.VISIBLE);
        m_maxRebornAdView.startAutoRefresh();// 广告显示
    }

    private boolean isLandscape()
    {
        return m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setPosition(final boolean changeCondition)
    {
        // Keeps the screen awake while a banner is shown; hideBannerAd clears the flag.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 广告固定显示在底部居中
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        try
        {
            // Any exception here, such as one caused by the layout still having a parent, is
            // logged and leaves the banner unattached.
            m_activity.addContentView(m_layout, layoutParams);
        }
        catch (Exception e)
        {
            ZenLog.print(TAG, "[" + getMaxRebornUnitId() + "] the maxReborn banner ad throw exception when acivity calling the [addContentView] method.");
            e.printStackTrace();
        }
    }

    public String getMaxRebornUnitId()
    {
        return m_maxRebornUnitId;
    }

    private void hideBannerImplementation()
    {
        // 隐藏广告
        m_layout.setVisibility(ViewGroup.GONE);
        m_maxRebornAdView.stopAutoRefresh();

        // Removing the layout from its parent lets the next setPosition add it again.
        ViewGroup parent = (ViewGroup)m_layout.getParent();
        if (parent != null)
        {
            parent.removeView(m_layout);
        }
    }

    /**
     * Expand, collapse and display-failure events are accepted with no action.
     */
    @Override
    public void onAdExpanded(final MaxAd ad)
    {
    }

    @Override
    public void onAdCollapsed(final MaxAd ad)
    {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
    }
}
