/*
 * Loads and shows AdMob interstitials for one unit id and turns SDK callbacks into the base
 * class's reporting calls. cacheInterstitialImpl builds a request, adding a test-mode extras
 * bundle in sandbox mode, and its load callback stores the ad in m_interstitial, forwards paid
 * events to Adjust as revenue and reports the load. showImpl attaches full-screen callbacks to the
 * stored ad and shows it on ZenSDK's activity. showImpl uses m_interstitial directly, so it needs
 * a successful load first.
 */
package com.torreno.ad;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.ads.mediation.openwrap.AdMobOpenWrapInterstitialCustomEventAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows AdMob interstitials for one unit id. The retry delay, retry count and load-once
 * flag are handled by the base class.
 */
public class AdmobInterstitialViewController extends InterstitialViewControllerBase
        implements InterstitialViewController {

    private static final String TAG = "AdmobInterstitial";
    private static final String TAG_IAP_AD = "Iap-Ad";

    public static Map<Class<? extends MediationAdapter>, Bundle> NetworkExtrasBundleMap = new HashMap<>();
    /**
     * Null until the first successful load; each later success replaces it, and failures leave it
     * as it was.
     */
    private InterstitialAd m_interstitial = null;
    private String m_admobUnitId = null;

    public AdmobInterstitialViewController(Context context,
                                           String admobUnitId,
                                           int delayToNextCache,
                                           int tryCacheTimes,
                                           InterstitialViewManager interstitialViewManager,
                                           boolean isIapUser,
                                           boolean loadOnce) {
        // The retry delay, retry count and load-once flag go to the base class; only the unit id
        // is kept here.
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager );
        m_admobUnitId = admobUnitId;

    }

    @Override
    public void cacheInterstitialImpl() {

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // In sandbox mode the test_mode flag is sent only to the OpenWrap interstitial adapter,
        // through its network extras bundle.
        if (ZenSDK.isInSandBoxMode()) {
            Bundle info = new Bundle();
            info.putBoolean("test_mode", true);
            adRequestBuilder.addNetworkExtrasBundle(AdMobOpenWrapInterstitialCustomEventAdapter.class, info);
        }

        final AdRequest adRequest = adRequestBuilder.build();
        // Inside the anonymous callback, the names onAdLoaded and onAdFailedToLoad resolve to the
        // callback's own methods, so the outer methods are reached through self.
        final AdmobInterstitialViewController self = this;
        // Uses ZenSDK's context rather than the context given to the constructor, which is not
        // stored.
        InterstitialAd.load(ZenSDK.getmContext(), m_admobUnitId, adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                m_interstitial = interstitialAd;
                m_interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                        // Converts micros to whole currency units: 1500000 micros becomes 1.5.
                        adRevenue.setRevenue(adValue.getValueMicros()/1000000d, adValue.getCurrencyCode());
                        Adjust.trackAdRevenue(adRevenue);
                    }
                });
                // Called after m_interstitial is set, so a show triggered by this report finds the
                // ad.
                self.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Passes only the numeric code on, and onAdFailedToLoad turns it into a name.
                self.onAdFailedToLoad(loadAdError.getCode());
            }
        });
    }

    @Override
    public void showImpl() {
        final AdmobInterstitialViewController self = this;

        // A new callback is set on every show, replacing any earlier one on the same ad.
        m_interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                self.interstitialShowFailed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal goes through onAdClosed, which reports dismiss and then close.
                self.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                // Show success is reported on the impression, not when the content is shown.
                self.interstitialShowSucceed();
            }
        });


        m_interstitial.show(ZenSDK.getActivity());
    }



    @Override
    public void onAdLoaded() {

        ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdLoaded] isLoaded: true");

        super.interstitialDidLoad();
    }

    /**
     * Codes 0 to 3 index the name array, so 2 gives ERROR_CODE_NETWORK_ERROR, while -1 or 7 give
     * "unknown error".
     */
    public void onAdFailedToLoad(int nResult) {

        String[] strErrorCodes = {"ERROR_CODE_INTERNAL_ERROR",
                "ERROR_CODE_INVALID_REQUEST",
                "ERROR_CODE_NETWORK_ERROR",
                "ERROR_CODE_NO_FILL"};
        String strResult = 0 <= nResult && nResult < 4 ? strErrorCodes[nResult] : "unknown error";

        super.interstitialFailedToLoad(strResult);
    }

    @Override
    public void onAdOpened() {
        // Makes the same report as an impression in showImpl.
        super.interstitialShowSucceed();
    }

    @Override
    public void onAdClosed() {

        super.interstitialDidDismiss();
        super.interstitialClosed();
    }

    /**
     * Leaving the app is reported as a click.
     */
    public void onAdLeftApplication(){
        super.interstitialDidClick();
    }

    @Override
    public String getAdUnitId() {
        return m_admobUnitId;
    }
}
