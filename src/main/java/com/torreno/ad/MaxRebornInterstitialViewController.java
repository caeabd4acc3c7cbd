/*
 * Adapts one AppLovin MAX interstitial unit to InterstitialViewControllerBase. The base class's
 * cacheInterstitialImpl and showImpl call the MaxInterstitialAd, and each forwarded MAX listener
 * callback goes to the matching base handler, which updates the ad state and notifies the manager.
 * Ad construction, loading and showing are wrapped so that exceptions are printed and do not
 * propagate.
 */
package com.torreno.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.zensdk.ZenLog;

public class MaxRebornInterstitialViewController extends InterstitialViewControllerBase implements MaxAdListener{
    private static String TAG = "maxReborn";

    private String m_unitId = null;
    private MaxInterstitialAd m_interstitialAd = null;

    private boolean isFirstLoad = true;

    public MaxRebornInterstitialViewController(final Activity activity, final String unitId, final int delayToNextCache, final int tryCacheTimes, final InterstitialViewManager interstitialViewManager, final boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);

        m_unitId = unitId;
        try
        {
            // If construction throws, m_interstitialAd stays null and the error is only printed.
            m_interstitialAd = new MaxInterstitialAd(unitId, activity);
            m_interstitialAd.setListener(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        ZenLog.print(TAG, "the maxReborn ad[" + getAdUnitId() + "] has been loaded");
        super.interstitialDidLoad();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        ZenLog.print(TAG, "the maxReborn ad[" + getAdUnitId() + "] has been shown");
        super.interstitialShowSucceed();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Dismiss is handled first, which reports the display to the manager with the show flag
        // before the flag is cleared; closed then reports how long the ad was on screen.
        super.interstitialDidDismiss();
        super.interstitialClosed();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        ZenLog.print(TAG, "the maxReborn ad[" + getAdUnitId() + "] has been clicked");
        super.interstitialDidClick();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError errorCode)
    {
        ZenLog.print(TAG, "the maxReborn ad[" + getAdUnitId() + "] load failed");
        // The MAX error code is not passed on; the manager receives this fixed message instead.
        super.interstitialFailedToLoad("maxReborn ad load failed");
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {

    }

    @Override
    public void cacheInterstitialImpl()
    {
        try
        {
            // The state stays LOADING until a MAX load callback arrives.
            ZenLog.print("MaxReborn", "load");
            m_interstitialAd.loadAd();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void showImpl()
    {
        try
        {
            // If MAX reports that the ad is not ready, nothing is shown and no callback follows,
            // while the base state is already SHOWING at this point.
            if (m_interstitialAd.isReady())
            {
                ZenLog.print("MaxReborn", "show");
                m_interstitialAd.showAd();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getAdUnitId() {
        // The unit id given to the constructor, used by the base class in logs and manager calls.
        return m_unitId;
    }

}
