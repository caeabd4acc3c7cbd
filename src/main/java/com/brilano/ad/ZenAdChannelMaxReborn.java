/*
 * Starts AppLovin MAX mediation and Google Mobile Ads and exposes them as one channel. The
 * constructor configures the terms-and-privacy flow, registers the store URL with OpenWrapSDK and
 * sets the mediation provider. It then starts AppLovin, and finally initializes and mutes Mobile
 * Ads. The Activity given to the constructor is stored and later handed to every interstitial
 * controller. Banner calls forward to a private MaxRebornBannerViewManager, and an orientation
 * change also recaches interstitials.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.MobileAds;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.MaxRebornBannerViewController;
import com.torreno.ad.MaxRebornInterstitialViewController;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.net.MalformedURLException;
import java.net.URL;

public class ZenAdChannelMaxReborn extends ZenAdChannelBase  implements ZenInsertBannerControllerProtocol
{
	private static final String TAG = "ZenAdChannelMaxReborn";

	/**
	 * Set once in the constructor. insertInterstitialController passes it instead of its own
	 * context parameter, so every controller is tied to the constructing Activity.
	 */
	private Activity m_activity = null;
	private MaxRebornBannerViewManager m_maxRebornBannerViewMgr = new MaxRebornBannerViewManager();

	public ZenAdChannelMaxReborn(Activity activity){
		super("", ZenConstants.getAdChannelNameMaxReborn(), false);
		ZenLog.print(TAG, "init Channel MaxReborn!!");

		m_activity = activity;

		// All privacy-flow options are applied to this settings object before
		// AppLovinSdk.getInstance receives it, so they must stay above that call.
		final AppLovinSdkSettings settings = new AppLovinSdkSettings(activity);
		// In sandbox mode the consent flow is told to treat the user as being in the GDPR
		// geography, for debugging.
		if (ZenSDK.isInSandBoxMode())
		{
			Log.e(TAG, "setDebugUserGeography = true");

			settings.getTermsAndPrivacyPolicyFlowSettings().setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR);
		}
		settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
		settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://www.studio.example/en/legal/PrivacyPolicy"));
		settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://www.studio.example/en/legal/TermsofService"));

		AppLovinSdk sdk = AppLovinSdk.getInstance(settings, activity);
		// This is the same OpenWrapSDK store registration as in the AdMob channel; a parse failure
		// leaves the info registered without a store URL.
		POBApplicationInfo appInfo = new POBApplicationInfo();
		try {
			appInfo.setStoreURL(new URL("https://play.google.com/store/apps/details?id=com.example.game"));
		} catch (MalformedURLException e) {
		}
		OpenWrapSDK.setApplicationInfo(appInfo);
		sdk.setMediationProvider("max");
		// The completion callback only logs. Nothing in this channel waits for it, so inserts and
		// loads may run before AppLovin reports that it is ready.
		AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener()
		{
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
			{
				ZenLog.print(TAG, "MaxReborn SDK init finished, set the consent switch!");
			}
		});


		MobileAds.initialize(activity);
		// mute ad audio
		MobileAds.setAppMuted(true);
		MobileAds.setAppVolume(0);
	}

	@Override
	public void insertInterstitialController(Context context, String placementId, int delayToNextCache, int tryCacheTimes, int priority) {
		ZenLog.print(getChannelName(), "MaxReborn placement [" + placementId + "] " +
				"(delayToNextCache [" + delayToNextCache + "], tryCacheTimes [" + tryCacheTimes + "]) " +
				"with the priority " + priority + " is inserted.");
		// m_loadOnce is always false here, because the only constructor passes false to the base
		// class.
		InterstitialViewController viewController = new MaxRebornInterstitialViewController(
				m_activity,
				placementId,
				delayToNextCache,
				tryCacheTimes,
				super.getInterstitialViewManager(),
				m_loadOnce
		);
		insertInterstitialViewManager(viewController, priority);
	}

	@Override
	public String getInvalidAdUnitId() {
		// Uses the generic invalid id, so failures that the base class routes through the manager
		// are reported under that id.
		return ZenConstants.getInvalidAdUnitId();
	}
	@Override
	public String getChannelName() {
		// Since the constructor passes an empty slot, this returns the bare MaxReborn channel
		// name.
		return getChannelNameImpl(ZenConstants.getAdChannelNameMaxReborn());
	}

	//-------------------- for Banner
	@Override
	public void insertBannerController(Activity activity, String adUnitId, int priority)
	{
		ZenLog.print(getChannelName(), "maxReborn banner unit [" + adUnitId + "] with the priority " + priority + " is inserted.");
		MaxRebornBannerViewController bannerViewController = new MaxRebornBannerViewController(activity, adUnitId, m_maxRebornBannerViewMgr);
		m_maxRebornBannerViewMgr.insertItem(bannerViewController, priority);
	}

	@Override
	public boolean isBannerAdReady() {
		return m_maxRebornBannerViewMgr.isBannerAdReady();
	}

	@Override
	public void showBannerAd(boolean isSupportLandscape, boolean isSupportPortrait)
	{
		m_maxRebornBannerViewMgr.showBanner(isSupportLandscape, isSupportPortrait);
	}

	@Override
	public void hideBannerAd()
	{
		m_maxRebornBannerViewMgr.hideBanner();
	}

	@Override
	public void setBannerAnimationInterval(int interval)
	{
		m_maxRebornBannerViewMgr.setBannerAnimationInterval(interval);
	}

	@Override
	public void setBannerPosition(int position)
	{
		m_maxRebornBannerViewMgr.setBannerPosition(position);
	}

	@Override
	public int[] queryBannerAdStateByChannel()
	{
		return m_maxRebornBannerViewMgr.queryBannerAdStateByChannel();
	}

	@Override
	public void onOrientationChanged()
	{
		m_maxRebornBannerViewMgr.onOrientationChanged();
		// After the banner manager handles the rotation, the interstitial manager is told to
		// recache through the base reloadAd.
		reloadAd();
	}
}
