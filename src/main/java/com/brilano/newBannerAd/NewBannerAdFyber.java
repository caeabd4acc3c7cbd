/*
 * Displays a Fyber (Inneractive) banner inside a full-width LinearLayout, which is added to the
 * bottom centre of the activity's content whenever the banner is shown. The constructor links one
 * ad spot to one view unit controller and registers this object for both request results and view
 * events. It then builds the container and starts the first request. Requests are posted to the
 * spot on the UI thread, and the request callbacks record the cache state for NewBannerAdBase.
 * Showing attaches the container and binds the controller to it. Hiding unbinds the controller and
 * removes the container from its parent, which lets the next show add it again.
 */
package com.brilano.newBannerAd;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class NewBannerAdFyber extends NewBannerAdBase implements InneractiveAdSpot.RequestListener, InneractiveAdViewEventsListener {

    private static String TAG = "adchannel_fyber";
    /**
     * The spot id passed in; it is used for every ad request and returned by getFyberUnitId.
     */
    private String m_spotId = "";
    private Activity m_activity = null;
    /**
     * One spot per instance; failure callbacks that name any other spot are ignored.
     */
    private InneractiveAdSpot m_spot;
    private InneractiveAdViewUnitController m_controller;
    private ViewGroup m_layout;

    public NewBannerAdFyber( Activity activity, String spotId,  int refreshTime,
                          boolean isSwitchLoad, int loadInterval) {

        super(activity, "channel_fyber", spotId,  refreshTime, isSwitchLoad, loadInterval);

        m_spotId = spotId;
        m_activity = activity;
        m_spot = InneractiveAdSpotManager.get().createSpot();
        m_spot.setRequestListener(this);
        // The controller is attached to the spot here, and bindView and unbindView later connect
        // it to m_layout.
        m_controller = new InneractiveAdViewUnitController();
        m_controller.setEventsListener(this);
        m_spot.addUnitController(m_controller);

        // The ad renders into this container; it is created once, then detached and reattached
        // across show and hide cycles.
        m_layout = new LinearLayout(m_activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        m_layout.setLayoutParams(layoutParams);

        loadBanner();
    }

    /// Fetch banner ad
    public void loadBanner() {

        if (!shoudLoadBanner()) {
            return;
        }

        super.loadBanner();


        // The request is built on the calling thread and captured as final by the Runnable that
        // sends it.
        final InneractiveAdRequest req = new InneractiveAdRequest(m_spotId);

        try {
            // Posting through ZenSDK.AsyncRunOnUiThread keeps requestAd on the UI thread; if
            // posting throws, the error is only printed.
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_spot.requestAd(req);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Show banner ad
     */
    public void showBanner() {
        super.showBanner();

        // Repeated show calls while already showing stop here, so the container is not added a
        // second time and onShowSucceed fires once per showing.
        if (mBannerAdShowing) {
            return;
        }
        mBannerAdShowing = true;
        setShowBeginTime(0);
        ZenLog.print(TAG,"[" + getUnitId() + "] the banner ad will be shown");
        setShowBeginTime(System.currentTimeMillis());
        // The container is attached first, then made visible and bound to the controller so the ad
        // renders inside it.
        setPosition(false);
        m_layout.setVisibility(View.VISIBLE);
        m_controller.bindView(m_layout);
        super.onShowSucceed();
    }

    public void hideBanner() {
        super.hideBanner();
        hideBannerImplementation();
        super.onHideSucceed();
    }

    public void onOrientationChanged() {
        ZenLog.print(TAG,"[" + m_spotId
                + " the banner ad will adjust according to the fact that device orientation has changed");
        if (!mBannerAdShowing) {
            return;
        }
        // The container must be removed from its parent before setPosition adds it again, because
        // Android refuses to add a view that already has a parent.
        hideBannerImplementation();
        setPosition(true);
        m_layout.setVisibility(View.VISIBLE);
        // hideBannerImplementation unbound the view.
        m_controller.bindView(m_layout);
    }

    /*
     * innerfunc-set position of fyber banner ad
     */
    @SuppressLint("WrongConstant")
    private void setPosition(boolean orientationChanged) {

        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Width matches the parent and height wraps the banner, anchored to the bottom centre.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        try{
            // There is no parent check here: adding a container that is still attached throws
            // IllegalStateException, which is logged and printed, and the existing attachment
            // stays in place.
            m_activity.addContentView(m_layout, layoutParams);
        }catch(Exception e){
            ZenLog.print(TAG,"[" + getFyberUnitId() + "] the fyber banner ad throw exception when acivity calling the [addContentView] method.");
            e.printStackTrace();
        }
    }

    /**
     * Returns the spot id stored by this class rather than calling the base class's getUnitId().
     */
    public String getFyberUnitId() { return m_spotId; }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"[" + getUnitId() + "] the banner ad is loaded");

        mBannerCacheState = NewBannerAdBase.BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;

        super.onCacheSucceed();
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
        // Callbacks for any other spot are dropped without changing the cache state.
        if (adSpot != m_spot) {
            return;
        }

        ZenLog.print(TAG,"[" + getUnitId() + "] the fyber banner ad is failed to load (errorCode: " + inneractiveErrorCode + ")" );

        mBannerCacheState = NewBannerAdBase.BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;

        // The string form of the error code enum is what the base class receives.
        super.onCacheFailed(String.valueOf(inneractiveErrorCode));
    }

    @Override
    public void onAdImpression(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdImpression");
    }

    @Override
    public void onAdClicked(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdClicked");
        super.onClicked();
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdWillCloseInternalBrowser");
        // Closing the in-app browser is reported to the base class as a close.
        super.onClosed();
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdWillOpenExternalApp");
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {

    }

    @Override
    public void onAdExpanded(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdExpanded");
    }

    @Override
    public void onAdResized(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdResized");
    }

    @Override
    public void onAdCollapsed(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG,"onAdCollapsed");
    }

    /**
     * A container that has no parent is left as it is, so hiding twice in a row does not fail.
     */
    private void hideBannerImplementation() {
        m_layout.setVisibility(View.GONE);
        m_controller.unbindView(m_layout);
        ViewGroup parent = (ViewGroup) m_layout.getParent();
        if (parent != null) {
            parent.removeView(m_layout);
        }
    }
}
