/*
 * Runs interstitial loading and showing against the Fyber SDK for one spot id, leaving retry,
 * timing and state bookkeeping to InterstitialViewControllerBase. cacheInterstitialImpl builds a
 * fresh spot with a full-screen unit controller and requests an ad. The spot's request callbacks
 * become load success or failure in the base class. showImpl shows the loaded ad on the stored
 * activity and registers this object for full-screen events, which are forwarded as shown,
 * clicked, error and dismissed notifications.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class FyberInterstitialViewController extends InterstitialViewControllerBase implements
        InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener {
    private final static String TAG = "ZenAdItemFyber";
    private Activity m_activity = null;
    private String m_spotId = "";
    private InneractiveAdSpot m_spot = null;

    public FyberInterstitialViewController(Context act, String spotId, int delayToNextCache, int tryCacheTimes,
                                        InterstitialViewManager interstitialViewManager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);

        // The context must be an Activity, since the ad is later shown on it; any other Context
        // makes this cast throw.
        m_activity = (Activity)act;
        m_spotId = spotId;
    }

    @Override
    public void cacheInterstitialImpl() {
        ZenLog.print(TAG, "Fyber start to cache!");
        try {
            // Each cache attempt discards the previous spot and builds a new one, so a retry never
            // reuses a spot that already loaded or failed.
            if (m_spot != null) {
                m_spot.destroy();
                m_spot = null;
            }
            m_spot = InneractiveAdSpotManager.get().createSpot();
            m_spot.setRequestListener(this);
            // The full-screen events listener is not attached here but in showImpl, on whichever
            // unit controller the spot selected.
            InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
            m_spot.addUnitController(controller);
            InneractiveAdRequest request = new InneractiveAdRequest(m_spotId);
            InneractiveUserConfig userConfig = new InneractiveUserConfig();
            request.setUserParams(userConfig);
            m_spot.requestAd(request);
        } catch (Exception e) {
            // Failures while building or requesting are only printed; no load failure reaches the
            // base class from here.
            e.printStackTrace();
        }
    }

    /**
     * If nothing is loaded (m_spot still null, or not ready), nothing is shown and the show is
     * reported as failed.
     */
    @Override
    public void showImpl() {
        ZenLog.print(TAG, "Fyber start to show!");
        try {
            if (m_spot.isReady()) {
                // The cast relies on the spot's only unit controller being the full-screen one
                // added in cacheInterstitialImpl.
                InneractiveFullscreenUnitController controller =
                        (InneractiveFullscreenUnitController)m_spot.getSelectedUnitController();
                controller.setEventsListener(this);
                controller.show(m_activity);
            } else {
                showFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while showing is reported the same way as an ad that is not ready.
            showFailed();
        }
    }

    /**
     * Reports the failed show once showInterstitial has finished its show bookkeeping, as an SDK
     * callback would.
     */
    private void showFailed() {
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialShowFailed();
            }
        }, 0);
    }

    @Override
    public String getAdUnitId() {
        return m_spotId;
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode) {
        ZenLog.print(TAG, "Fyber load failed!");
        // The SDK error code is passed on as text prefixed with "error code: ".
        super.interstitialFailedToLoad("error code: " + inneractiveErrorCode.toString());
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
        ZenLog.print(TAG, "Fyber load success!");
        super.interstitialDidLoad();
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "Fyber shown!");
        // Success is reported on the impression, not when show is called.
        super.interstitialShowSucceed();
    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "Fyber clicked!");
        super.interstitialDidClick();
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        ZenLog.print(TAG, "Fyber error state!");
        super.interstitialError(String.valueOf(adDisplayError));
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "Fyber onAdWillCloseInternalBrowser");
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "Fyber onAdWillOpenExternalApp");
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        ZenLog.print(TAG, "Fyber closed!");
        // Dismissal is reported first, then closure.
        super.interstitialDidDismiss();
        super.interstitialClosed();
    }
} //class end...
