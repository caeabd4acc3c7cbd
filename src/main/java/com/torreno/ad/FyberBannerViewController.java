/*
 * Wraps one Fyber banner spot: it requests an ad as soon as it is built, records whether the load
 * succeeded or failed, and on request adds a bottom-centred container to the activity's content
 * and binds the ad view into it. Show, hide, position and orientation calls share
 * m_bannerAdShowing and the base class's show begin time. Together these tell whether the banner
 * should be visible and whether it has really been displayed yet. Whether it appears in the
 * current orientation depends on the manager's landscape and portrait flags. A self-rescheduling
 * task replays an entrance animation on the container at a fixed interval.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.brilano.ad.FyberBannerViewManager;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class FyberBannerViewController extends BannerViewControllerBase implements
        InneractiveAdSpot.RequestListener, InneractiveAdViewEventsListener {
    /**
     * Outcome of the latest ad request; INITIAL means no request callback has arrived yet, so
     * cacheSucceeded and cacheFailed both return false.
     */
    private enum BANNER_CACHE_STATE {
        BANNER_CACHE_STATE_INITIAL,
        BANNER_CACHE_STATE_SUCCEEDED,
        BANNER_CACHE_STATE_FAILED,
    }

    private static String TAG = "adchannel_fyber";
    /**
     * In seconds, shared by every banner instance. The runnable multiplies it by 1000, so 120
     * gives a 120000 ms delay.
     */
    private static int s_adAnimInterval = 120;
    /**
     * True from showBannerAd until hideBannerAd, even while the current orientation keeps the
     * banner off screen; position and orientation changes use it to decide whether to re-add the
     * container.
     */
    private boolean m_bannerAdShowing = false;
    private BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
    private String m_spotId = "";
    private Activity m_activity = null;
    private Context m_context = null;
    private FyberBannerViewManager m_fyberBannerViewManager = null;
    /**
     * Last value passed to setBannerPosition; only a different value triggers re-placement.
     */
    private int m_bannerPos = 0;
    /**
     * Handle to the running entrance animation, kept so the next run can stop it before starting
     * another.
     */
    private YoYo.YoYoString m_animationRope = null;
    private Runnable m_animTask = null;
    private InneractiveAdSpot m_spot;
    private InneractiveAdViewUnitController m_controller;
    /**
     * Container the ad view is bound into; it is created detached and only joins the activity's
     * content through setPosition.
     */
    private ViewGroup m_layout;

    public FyberBannerViewController(Activity activity, String spotId, FyberBannerViewManager fyberBannerViewManager) {
        super();
        m_spotId = spotId;
        m_fyberBannerViewManager = fyberBannerViewManager;
        m_activity = activity;
        m_context = activity;
        // The spot reports load results and the unit controller reports display events back to
        // this object, so both sets of callbacks land in the overrides below.
        m_spot = InneractiveAdSpotManager.get().createSpot();
        m_spot.setRequestListener(this);
        m_controller = new InneractiveAdViewUnitController();
        m_controller.setEventsListener(this);
        m_spot.addUnitController(m_controller);
        m_layout = new LinearLayout(m_activity);
        m_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Loading starts right away, so the cache state may change before showBannerAd is ever
        // called.
        this.loadBannerAd();

        m_animTask = new Runnable() {
            @Override
            public void run() {
                if (m_animationRope != null) {
                    // Stopping the previous animation first keeps two bounce animations from
                    // overlapping on the container.
                    m_animationRope.stop(true);
                }
                m_animationRope = YoYo.with(Techniques.BounceInLeft)
                        .duration(1000)
                        .playOn(m_layout);

                // re-schedule the animation for the next interval
                ZenSDK.AsyncRunOnUiThreadDelayed(m_animTask, FyberBannerViewController.s_adAnimInterval * 1000);
            }
        };
        // The first animation plays only after one full interval, not at construction.
        ZenSDK.AsyncRunOnUiThreadDelayed(m_animTask, FyberBannerViewController.s_adAnimInterval * 1000);
    }

    public boolean cacheSucceeded() {
        return (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED);
    }

    public boolean cacheFailed() {
        return (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED);
    }

    public void loadBannerAd() {
        // Declared final so the anonymous runnable can capture it; requestAd itself runs inside
        // the posted runnable, so the try only guards the posting.
        final InneractiveAdRequest adRequest = new InneractiveAdRequest(m_spotId);

        try {
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_spot.requestAd(adRequest);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides visibility from the manager's orientation flags, not from the arguments given to
     * showBannerAd; for example, in landscape with landscape unsupported it returns false whatever
     * portrait allows.
     */
    private boolean willShowBannerAd() {
        boolean isLandscape = isLandscape();
        boolean landscapeBannerAdSupported = m_fyberBannerViewManager.getLandscapeSupported();
        boolean portraitBannerAdSupported = m_fyberBannerViewManager.getPortraitSupported();
        return (isLandscape && landscapeBannerAdSupported) || (!isLandscape && portraitBannerAdSupported);
    }

    /**
     * The two flags are only logged; visibility is decided by willShowBannerAd.
     */
    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
        ZenLog.print(TAG, "[" + m_spotId + "] showBannerAd(landscapeBannerAdSupported: " + landscapeBannerAdSupported + ", portraitBannerAdSupported: " + portraitBannerAdSupported + ") is called.");
        // NOTE: "bannerShow" is reported even when this banner is already showing
        super.bannerShow(ZenConstants.getAdChannelNameFyber(), m_spotId);
        if (m_bannerAdShowing) {
            return;
        }

        // Marked as showing even when the orientation blocks display, so a later rotation to an
        // allowed orientation can still bring the banner up.
        m_bannerAdShowing = true;
        // A begin time of zero means shown in name only; onOrientationChanged checks it to report
        // the real display once.
        setShowBeginTime(0);

        if (willShowBannerAd()) {
            ZenLog.print(TAG, "[" + m_spotId + "] the banner ad will be shown");

            setShowBeginTime(System.currentTimeMillis());

            super.bannerShowSucceeded(ZenConstants.getAdChannelNameFyber(), m_spotId);

            // The container is not attached here: it was either never added or detached by
            // hideBannerImplementation, so addContentView can accept it.
            setPosition(false);
            m_layout.setVisibility(View.VISIBLE);

            m_controller.bindView(m_layout);
        }
    }

    public void hideBannerAd() {
        m_bannerAdShowing = false;

        ZenLog.print(TAG, "[" + m_spotId + "] the banner ad will be hidden");

        hideBannerImplementation();
        // Clears the keep-screen-on flag that setPosition sets while the banner is attached.
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.bannerHide(ZenConstants.getAdChannelNameFyber(), m_spotId);
    }

    public void setBannerPosition(int pos) {
        // Repeating the current position does nothing.
        if (m_bannerPos != pos) {
            m_bannerPos = pos;

            // Only a shown banner is placed again.
            if (m_bannerAdShowing && willShowBannerAd()) {
                // Detach before re-adding, since setPosition needs the container without a parent.
                hideBannerImplementation();
                setPosition(false);
                m_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setBannerAnimationInterval(int interval) {
        // Static, so the new value applies to every instance, and each animation task picks it up
        // the next time it reschedules itself.
        s_adAnimInterval = interval;
    }

    public void onOrientationChanged() {
        ZenLog.print(TAG, "[" + m_spotId + " the banner ad will adjust according to the fact that device orientation has changed");
        if (!m_bannerAdShowing) {
            return;
        }

        // The container is always detached first; it is re-added only if the new orientation
        // allows the banner.
        hideBannerImplementation();

        if (!willShowBannerAd()) {
            // the ad is not displayed in the new orientation
            return;
        }

        setPosition(true);
        m_layout.setVisibility(View.VISIBLE);
        // A banner shown already keeps its begin time; one first shown in an orientation that
        // blocked it is displayed, reported and bound now.
        if (getShowBeginTime() == 0) {
            setShowBeginTime(System.currentTimeMillis());
            super.bannerShowSucceeded(ZenConstants.getAdChannelNameFyber(), m_spotId);
            m_controller.bindView(m_layout);
        }
    }

    private boolean isLandscape() {
        return (m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setPosition(boolean bBannerAdPositionChanged) {
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Full width and content height, pinned to the bottom centre of the activity's content
        // area.
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

        try {
            // Throws if the layout already has a parent; callers detach it first.
            m_activity.addContentView(m_layout, adParams);
        } catch (Exception e) {
            ZenLog.print(TAG, "[" + getFyberUnitId() + "] the fyber banner ad throw exception when acivity calling the [addContentView] method.");
            e.printStackTrace();
        }
    }

    public String getFyberUnitId() {
        return m_spotId;
    }

    // Fyber event-listener implementations:
    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        // Callbacks from any other spot are ignored, since only m_spot's results belong to this
        // banner.
        if (adSpot != m_spot) return;
        ZenLog.print(TAG, "[" + m_spotId + "] the banner ad is loaded");
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        // tell manager that cache succeeded, manager can do some follow-up works
        m_fyberBannerViewManager.onCacheSucceeded(m_spotId);

        super.bannerLoadSucceeded(ZenConstants.getAdChannelNameFyber(), m_spotId);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
        if (adSpot != m_spot) return;
        ZenLog.print(TAG, "[" + m_spotId + "]the banner ad is failed to load (error: " + inneractiveErrorCode.toString() + ")");
        // Only the state is recorded; the manager is told of successes alone, so failures are
        // visible through cacheFailed.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {

    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdImpression");
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdClicked");
        super.bannerClicked(ZenConstants.getAdChannelNameFyber(), m_spotId);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdWillCloseInternalBrowser");
        // Closing the in-ad browser is reported to the base class as the banner being closed.
        super.bannerClosed(ZenConstants.getAdChannelNameFyber(), m_spotId);
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdWillOpenExternalApp");
    }

    @Override
    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdExpanded");
    }

    @Override
    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdResized");
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "onAdCollapsed");
    }

    private void hideBannerImplementation() {
        // Hides and detaches; when the container has no parent, only the visibility changes.
        m_layout.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) m_layout.getParent();
        if (parent != null) {
            parent.removeView(m_layout);
        }
    }
}//class end...
