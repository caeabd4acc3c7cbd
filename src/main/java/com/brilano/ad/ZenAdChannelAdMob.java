/*
 * Connects the AdMob network to the channel framework. Interstitial units become
 * AdmobInterstitialViewController objects, queued by priority in the interstitial manager
 * inherited from ZenAdChannelBase. Banner units go into this class's own AdMobBannerViewManager.
 * Each banner method overrides the base default and forwards straight to that banner manager, so
 * banner state lives only there. The Activity constructor also registers the app's store address
 * with OpenWrapSDK, while the slot constructor skips that step and only names the channel after
 * the slot.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.torreno.ad.AdmobBannerViewController;
import com.torreno.ad.AdmobInterstitialViewController;
import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.net.MalformedURLException;
import java.net.URL;

public class ZenAdChannelAdMob extends ZenAdChannelBase implements ZenInsertBannerControllerProtocol
{
	/**
	 * Receives every banner controller made in insertBannerController, and each controller is
	 * given this same manager to report back to.
	 */
	private AdMobBannerViewManager m_admobBannerViewManager = new AdMobBannerViewManager();
	private Activity m_activity = null;

	public ZenAdChannelAdMob(Activity activity) {
		super("", ZenConstants.getAdChannelNameAdmob(), false);
		
		// If the store URL failed to parse, appInfo would still be registered with OpenWrapSDK,
		// just without a store URL.
		POBApplicationInfo appInfo = new POBApplicationInfo();
		try {
			appInfo.setStoreURL(new URL("https://play.google.com/store/apps/details?id=com.example.game"));
		} catch (MalformedURLException e) {}
		OpenWrapSDK.setApplicationInfo(appInfo);
	}

	public ZenAdChannelAdMob(String slotName, boolean loadOnce) {
		super(slotName, ZenConstants.getAdChannelNameAdmob(), loadOnce);
	}

	@Override
	public void insertInterstitialController(Context context,
			String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
		// The protocol form delegates with bSupportIap false, so controllers inserted through it
		// are never marked as supporting in-app purchases.
		insertInterstitialController(context, adUnitId, delayToNextCache, tryCacheTimes, priority, false);
	}

	public void insertInterstitialController(Context context,
			String adUnitId, int delayToNextCache, int tryCacheTimes, int priority, boolean bSupportIap)
	{
		ZenLog.print(getChannelName(), "admob interstitial unit [" + adUnitId + "] " +
				"(delayToNextCache [" + delayToNextCache + "], tryCacheTimes [" + tryCacheTimes + "]) " +
				"with the priority " + priority + " is inserted.");
		// The controller receives the base class's shared interstitial manager and m_loadOnce, so
		// its load results and the load-once setting go through that one manager.
		InterstitialViewController viewController = new AdmobInterstitialViewController(
					context,
					adUnitId,
					delayToNextCache,
					tryCacheTimes,
					super.getInterstitialViewManager(),
					bSupportIap,
					m_loadOnce
				);
		insertInterstitialViewManager(viewController, priority);
	}

	@Override
	public void insertBannerController(Activity activity, String adUnitId, int priority)
	{
		ZenLog.print(getChannelName(), "admob banner unit [" + adUnitId + "] with the priority " + priority + " is inserted.");
		AdmobBannerViewController bannerViewController = new AdmobBannerViewController(activity, adUnitId, m_admobBannerViewManager);
		m_admobBannerViewManager.insertItem(bannerViewController, priority);
	}

	@Override
	public String getInvalidAdUnitId() {
		return ZenConstants.getInvalidAdmobUnitId();
	}

	@Override
	public String getChannelName() {
		// When a slot name was given, it is prefixed with an underscore. For example, slot "lvl"
		// and channel name "ch" give "lvl_ch". The Activity constructor passes an empty slot, so
		// it yields just the channel name.
		return getChannelNameImpl(ZenConstants.getAdChannelNameAdmob());
	}

	@Override
	public boolean isBannerAdReady() {
		return m_admobBannerViewManager.isBannerAdReady();
	}

	@Override
	public void showBannerAd(boolean isSupportLandscape, boolean isSupportPortrait)
	{
		m_admobBannerViewManager.showBanner(isSupportLandscape, isSupportPortrait);
	}

	@Override
	public void hideBannerAd()
	{
		m_admobBannerViewManager.hideBanner();
	}

	@Override
	public void setBannerAnimationInterval(int interval)
	{
		m_admobBannerViewManager.setBannerAnimationInterval(interval);
	}

	@Override
	public void setBannerPosition(int position)
	{
		m_admobBannerViewManager.setBannerPosition(position);
	}

	@Override
	public int[] queryBannerAdStateByChannel()
	{
		return m_admobBannerViewManager.queryBannerAdStateByChannel();
	}

	@Override
	public void onOrientationChanged() {
		m_admobBannerViewManager.onOrientationChanged();
	}
}
