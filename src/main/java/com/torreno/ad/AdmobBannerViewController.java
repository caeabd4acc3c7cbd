/*
 * Wraps one 320x50 AdMob banner view and decides when it is attached to the activity's content.
 * The constructor builds the view, starts a load and schedules a bounce animation that reschedules
 * itself on the UI thread. Load results arrive through the AdListener callbacks, which record the
 * cache state and tell the manager and the base class. showBannerAd, setBannerPosition and
 * onOrientationChanged attach the view with addContentView only when the manager supports the
 * current orientation, and hideBannerImplementation detaches it, so each re-attach follows a
 * detach. m_bannerAdShowing records that showing was requested, and the base class's show begin
 * time records whether a display was reported.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.brilano.ad.AdMobBannerViewManager;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class AdmobBannerViewController extends BannerViewControllerBase {

    /**
     * Stays INITIAL until the first load callback, then holds the result of the latest one;
     * loadBannerAd does not reset it.
     */
    private enum BANNER_CACHE_STATE {
        BANNER_CACHE_STATE_INITIAL,
        BANNER_CACHE_STATE_SUCCEEDED,
        BANNER_CACHE_STATE_FAILED
    }
    /**
     * True from showBannerAd until hideBannerAd, even while an unsupported orientation keeps the
     * view detached.
     */
    private boolean m_bannerAdShowing = false;
    private BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
    private AdView m_bannerView = null;
    private Activity m_activity = null;
    private Context m_context = null;
    private String m_admobUnitId = null;
    private AdMobBannerViewManager m_admobBannerViewManager = null;
    /**
     * A value of 1 places the banner at the top; any other value puts it at the bottom centre.
     */
    private int m_bannerPos = 0;

    private static String TAG = "adchannel_admob";


    /**
     * Kept in a field so the runnable can reschedule itself; m_animationRope holds the running
     * animation so it can be stopped before the next one.
     */
    private Runnable m_animTask = null;
    private YoYo.YoYoString m_animationRope = null;

    /**
     * Seconds, shared by all instances because it is static; scheduling multiplies it by 1000, so
     * 120 becomes a 120000 ms delay.
     */
    private static int s_adAnimInterval = 120;


    public AdmobBannerViewController(Activity activity, String admobUnitId, AdMobBannerViewManager admobBannerViewManager){
        m_admobUnitId = admobUnitId;
        m_admobBannerViewManager = admobBannerViewManager;
        m_activity = activity;
        m_context = activity;
        m_bannerView = new AdView(m_context);
        m_bannerView.setAdListener(this);
        m_bannerView.setAdSize(new AdSize(320, 50));
        m_bannerView.setAdUnitId(m_admobUnitId);
        m_bannerView.setBackgroundColor(Color.TRANSPARENT);

        // Loading starts at construction, before any show request, so the view may already hold an
        // ad when it is first attached.
        loadBannerAd();

        // Periodically replay a bounce-in animation on the banner
        ZenSDK.AsyncRunOnUiThreadDelayed(m_animTask = new Runnable() {
            @Override
            public void run() {
                // Stops the previous bounce so two animations never run on the same view at once.
                if (m_animationRope != null)
                    m_animationRope.stop(true);

                m_animationRope = YoYo.with(Techniques.BounceInLeft)
                        .duration(1000)
                        .playOn(m_bannerView);

                // The interval is read again on each run, so a value set through
                // setBannerAnimationInterval applies only after the delay already scheduled has
                // passed.
                ZenSDK.AsyncRunOnUiThreadDelayed(m_animTask, s_adAnimInterval * 1000);
            }
        }, s_adAnimInterval * 1000);
    }

    /**
     * Both this and cacheFailed return false until the first load callback arrives.
     */
    public boolean cacheSucceeded() {
        return m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
    }

    public boolean cacheFailed() {
        return m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    /**
     * The request is built on the calling thread and loadAd is posted to the UI thread; the catch
     * only covers errors raised while posting, not ones from loadAd itself, which runs later.
     */
    public void loadBannerAd(){
        final AdRequest adRequest = new AdRequest.Builder().build();

        try {
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_bannerView.loadAd(adRequest);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the manager supports the current orientation; in landscape with landscape
     * unsupported the result is false whatever the portrait flag says.
     */
    private boolean willShowBannerAd() {
        boolean bIsLandscape = isLandscape();
        boolean shouldShowInLandscap = m_admobBannerViewManager.getLandscapeSupported();
        boolean shouldShowInPortrait = m_admobBannerViewManager.getPortraitSupported();

        return ((bIsLandscape && shouldShowInLandscap) || (!bIsLandscape && shouldShowInPortrait));
    }

    /**
     * The two parameters are only logged; the decision uses the manager's flags through
     * willShowBannerAd.
     */
    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported){
        ZenLog.print(TAG, "[" + m_admobUnitId + "] showBannerAd"
                + "(landscapeBannerAdSupported: " + landscapeBannerAdSupported
                + ", portraitBannerAdSupported: " + portraitBannerAdSupported + ") is called.");

        // Reported on every call, including repeated calls that return early below.
        super.bannerShow(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);

        if (m_bannerAdShowing)
            return;
        m_bannerAdShowing = true;

        // A begin time of 0 marks the display as not yet reported, so onOrientationChanged reports
        // it later if this orientation blocks the banner, and bannerHide stays silent meanwhile.
        setShowBeginTime(0);

        if (willShowBannerAd()) {
            setShowBeginTime(System.currentTimeMillis());
            super.bannerShowSucceeded(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);

            ZenLog.print(TAG, "[" + m_admobUnitId  + "] the banner ad will be shown");

            setPosition(false);

            m_bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the keep-screen-on flag that setPosition sets, and detaches the view even if it was
     * never attached.
     */
    public void hideBannerAd(){
        m_bannerAdShowing = false;

        ZenLog.print(TAG, "[" + m_admobUnitId  + "] the banner ad will be hidden");

        hideBannerImplementation();
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The base class only reports the hide when a show begin time was recorded.
        super.bannerHide(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);
    }

    /**
     * Returns early on an unchanged position, so no detach and re-attach happens.
     */
    public void setBannerPosition(int pos) {
        if (m_bannerPos == pos)
            return;

        m_bannerPos = pos;
        // Only a shown banner is placed again; a hidden one takes the position when it is shown.
        if (m_bannerAdShowing && willShowBannerAd()) {
            hideBannerImplementation();
            setPosition(false);
            m_bannerView.setVisibility(View.VISIBLE);
        }
    }

    public void setBannerAnimationInterval(int intervalSeconds) {
        s_adAnimInterval = intervalSeconds;
    }

    /**
     * Leaves m_bannerAdShowing true even when the new orientation is unsupported, so a later
     * rotation back attaches the banner again.
     */
    public void onOrientationChanged() {
        ZenLog.print(TAG, "[" + m_admobUnitId
                + " the banner ad will adjust according to the fact that device orientation has changed");

        if (!m_bannerAdShowing) {
            return;
        }

        hideBannerImplementation();

        if (!willShowBannerAd()) {
            return;
        }

        setPosition(true);

        m_bannerView.setVisibility(View.VISIBLE);

        // A banner first shown in an orientation that blocked it is displayed and reported now.
        if (getShowBeginTime() == 0) {
            setShowBeginTime(System.currentTimeMillis());
            super.bannerShowSucceeded(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);
        }
    }

    private boolean isLandscape() {
        return m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Turns keep-screen-on on while a banner is placed. measure(0, 0) passes unspecified measure
     * specs, so the view reports its own preferred size, and the layout params use exactly that
     * size. addContentView adds the view over the activity's existing content, and any exception
     * it throws is printed and dropped.
     */
    private void setPosition(boolean changing) {
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int measureWidth, measureHeight;
        m_bannerView.measure(0, 0);
        measureWidth = m_bannerView.getMeasuredWidth();
        measureHeight = m_bannerView.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(measureWidth,measureHeight);

        if (m_bannerPos == 1)
            lp.gravity = Gravity.TOP;
        else
            lp.gravity = Gravity.CENTER | Gravity.BOTTOM;

        try {
            m_activity.addContentView(m_bannerView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAdFailedToLoad(LoadAdError err) {
        // Maps codes 0 to 3 onto names by array index, so code 3 gives ERROR_CODE_NO_FILL; any
        // other code, negative or 4 and above, logs UNKNOWN ERROR.
        String[] strErrorCodes = {"ERROR_CODE_INTERNAL_ERROR",
                "ERROR_CODE_INVALID_REQUEST",
                "ERROR_CODE_NETWORK_ERROR",
                "ERROR_CODE_NO_FILL"};
        int errorCode = err.getCode();
        String stringErrorCode = 0 <= errorCode && errorCode < 4 ?
                                 strErrorCodes[errorCode] :
                                 "UNKNOWN ERROR";
        ZenLog.print(TAG, "[" + m_admobUnitId + "]"
                + "the banner ad is failed to load (error: " + stringErrorCode + ")");

        // Only the state is recorded; no retry starts here and the manager is not told.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;

    }

    @Override
    public void onAdLoaded() {
        ZenLog.print(TAG, "[" + m_admobUnitId + "] the banner ad is loaded");
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;

        // Tells the manager first, then the base class reports the load.
        m_admobBannerViewManager.onCacheSucceeded(m_admobUnitId);

        super.bannerLoadSucceeded(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);
    }

    public String getAdmobUnitId() {
        return m_admobUnitId;
    }

    /**
     * The parent is null when the view is already detached, so calling this twice only sets the
     * view to GONE again.
     */
    private void hideBannerImplementation() {
        m_bannerView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup)m_bannerView.getParent();
        if (parent != null)
            parent.removeView(m_bannerView);
    }

    @Override
    public void onAdClosed() {
        super.bannerClosed(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);
    }

    /**
     * Opening the ad is reported as a banner click.
     */
    @Override
    public void onAdOpened() {
        super.bannerClicked(ZenConstants.getAdChannelNameAdmob(), m_admobUnitId);
    }
}
