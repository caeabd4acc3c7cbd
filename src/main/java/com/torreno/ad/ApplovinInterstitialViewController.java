/*
 * Loads and shows AppLovin interstitials for one zone id, acting as its own load, display and
 * click listener so SDK callbacks reach these methods directly. cacheInterstitialImpl asks the ad
 * service for the zone's next ad, and adReceived stores it in m_ad and reports the load to the
 * base class. showImpl renders the stored ad in a new dialog on the constructor's activity.
 * Exceptions while loading or showing are printed and dropped, and no failure is reported to the
 * base class for them.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.zensdk.ZenLog;

public class ApplovinInterstitialViewController extends InterstitialViewControllerBase implements
        AppLovinAdLoadListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener {

    private static final String TAG = "ZenAdItemAppLovin";

    private Activity m_activity = null;
    private String m_zoneId = "";
    /**
     * Only adReceived assigns it, and showing does not clear it.
     */
    private AppLovinAd m_ad = null;



    /**
     * The context is cast to Activity, so any other context throws ClassCastException here; the
     * last flag goes to the base class in the slot the AdMob controller uses for its load-once
     * flag.
     */
    public ApplovinInterstitialViewController(Context act,
                                              String zoneId,
                                              int nInterstitialRefreshSecondsInterval,
                                              int nInterstitialRefreshMaxTimes,
                                              InterstitialViewManager interstitialViewManager, boolean enableNoPromotionFirstOffer){
        super(nInterstitialRefreshSecondsInterval, nInterstitialRefreshMaxTimes, enableNoPromotionFirstOffer,
                interstitialViewManager );
		m_activity = (Activity)act;
		m_zoneId = zoneId;
	}

	@Override
    public void cacheInterstitialImpl(){
		ZenLog.print(TAG , "Applovin start to cache!");
		try {
            AppLovinSdk.getInstance(m_activity).getAdService().loadNextAdForZoneId(m_zoneId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
    public void showImpl(){
		ZenLog.print(TAG , "Applovin start to show!");
		try{
			
			// With no ad received yet, it returns without reporting a failure.
			if (m_ad == null)
				return;

			AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(
			        AppLovinSdk.getInstance(m_activity),
			        m_activity);

			interstitialAd.setAdDisplayListener(this);
			interstitialAd.setAdClickListener(this);
			interstitialAd.showAndRender(m_ad);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
    public String getAdUnitId(){
		return m_zoneId;
	}
	
	// Ad load callbacks
    @Override
	public void adReceived( AppLovinAd ad){
		ZenLog.print(TAG ,"Applovin load success!");
		m_ad = ad;
        super.interstitialDidLoad();
	}

    @Override
	public void failedToReceiveAd( int errorCode){
		ZenLog.print(TAG ,"Applovin load failed!");
		// The numeric code is kept in the failure text, as in "error code: 204".
		super.interstitialFailedToLoad("error code: " + errorCode);
	}

	// Ad display listener
    @Override
    public void adDisplayed( AppLovinAd appLovinAd){
		ZenLog.print(TAG ,"Applovin shown!");
        super.interstitialShowSucceed();
	}

    @Override
	public void adHidden( AppLovinAd appLovinAd){
		// Reports dismiss and then close, the same order the AdMob interstitial uses.
		ZenLog.print(TAG ,"Applovin closed!");
        super.interstitialDidDismiss();
		super.interstitialClosed();
	}

    @Override
	public void adClicked( AppLovinAd appLovinAd){
		ZenLog.print(TAG ,"Applovin clicked!");
        super.interstitialDidClick();
	}
	
}
