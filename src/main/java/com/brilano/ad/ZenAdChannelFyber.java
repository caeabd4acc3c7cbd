/*
 * Connects the Fyber Marketplace SDK. The Activity constructor enables secure connections,
 * initializes the SDK with the app ID and sets GDPR consent before any unit is inserted.
 * Interstitial spots become FyberInterstitialViewController objects in the inherited manager.
 * Banner spots go to a private FyberBannerViewManager, which all banner methods forward to.
 * onDestroy runs the base teardown first and then destroys the SDK.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.torreno.ad.FyberBannerViewController;
import com.torreno.ad.FyberInterstitialViewController;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelFyber extends ZenAdChannelBase implements ZenInsertBannerControllerProtocol
{
	private static final String TAG = "ZenAdChannelFyber";

	private FyberBannerViewManager m_fyberBannerViewManager = new FyberBannerViewManager();


	public ZenAdChannelFyber(Activity activity, String strAppID) {
		super("", ZenConstants.getAdChannelNameFyber(), false);

		ZenLog.print(TAG, "init Channel Fyber!!");
		// Initialize the Fyber Marketplace SDK with the given App ID.
		InneractiveAdManager.useSecureConnections(true);
		InneractiveAdManager.initialize(activity, strAppID);
		InneractiveAdManager.setGdprConsent(true);

	}


	@Override
	public void insertInterstitialController(Context context, String spotId, int delayToNextCache, int tryCacheTimes, int priority) {
		ZenLog.print(getChannelName(), "Fyber zoneId [" + spotId + "] " +
				"(delayToNextCache [" + delayToNextCache + "], tryCacheTimes [" + tryCacheTimes + "]) " +
				"with the priority " + priority + " is inserted.");
		// Unlike the AdMob and MaxReborn controllers, no m_loadOnce is passed here; the trailing
		// argument is a fixed false.
		FyberInterstitialViewController viewController = new FyberInterstitialViewController(
				context,
				spotId,
				delayToNextCache,
				tryCacheTimes,
				super.getInterstitialViewManager(), false
		);

		insertInterstitialViewManager(viewController, priority);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		InneractiveAdManager.destroy();
	}

	@Override
	public String getChannelName() {
		// Returns the plain channel name without getChannelNameImpl, so no slot prefix is ever
		// added; the only constructor passes an empty slot anyway.
		return ZenConstants.getAdChannelNameFyber();
	}

	@Override
	public void insertBannerController(Activity activity, String spotId, int priority) {
		ZenLog.print(getChannelName(), "Fyber banner unit [" + spotId + "] with the priority " + priority + " is inserted.");
		FyberBannerViewController bannerViewController = new FyberBannerViewController(activity, spotId, m_fyberBannerViewManager);
		m_fyberBannerViewManager.insertItem(bannerViewController, priority);
	}

	@Override
	public boolean isBannerAdReady() {
		return m_fyberBannerViewManager.isBannerAdReady();
	}

	@Override
	public void showBannerAd(boolean isSupportLandscape, boolean isSupportPortrait)
	{
		m_fyberBannerViewManager.showBanner(isSupportLandscape, isSupportPortrait);
	}

	@Override
	public void hideBannerAd()
	{
		m_fyberBannerViewManager.hideBanner();
	}

	@Override
	public void setBannerAnimationInterval(int interval)
	{
		m_fyberBannerViewManager.setBannerAnimationInterval(interval);
	}

	@Override
	public void setBannerPosition(int position)
	{
		m_fyberBannerViewManager.setBannerPosition(position);
	}

	@Override
	public int[] queryBannerAdStateByChannel()
	{
		return m_fyberBannerViewManager.queryBannerAdStateByChannel();
	}

	@Override
	public void onOrientationChanged() {
		m_fyberBannerViewManager.onOrientationChanged();
		// After the banner manager handles the rotation, interstitials are recached through the
		// base reloadAd, which calls the manager's recache.
		reloadAd();

	}
}
