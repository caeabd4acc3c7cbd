/*
 * Provides the interstitial side that every ad channel shares. One InterstitialViewManager is
 * created in the constructor and named after the slot-qualified channel. It receives controllers
 * from subclass insert methods and answers every ready, show, cache and failure call. Show calls
 * ask the manager for its current controller and handle the case where it has none. Banner,
 * consent and cross-promote methods are empty or negative defaults that banner-capable subclasses
 * override. The name and invalid-id getters log a warning here because subclasses supply their
 * own.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ZenAdChannelBase extends ZenSDKAdChannel implements ZenInitInterstitialAdsProtocol
{
	private final String TAG = "ZenAdChannelBase";

	private InterstitialViewManager m_interstitialViewManager = null;
	/**
	 * An empty slot name means the channel is not tied to a slot; getChannelNameImpl and
	 * onShowAdFailed(String, int) both treat empty specially.
	 */
	protected final String m_slotName;
	/**
	 * Not used here; subclasses pass it unchanged to the interstitial controllers they create.
	 */
	protected final boolean m_loadOnce;

	public ZenAdChannelBase(String slotName, String adChannel, boolean loadOnce) {
		m_slotName = slotName;
		// m_slotName is assigned first because getChannelNameImpl reads it; swapping these lines
		// would give the manager a name without the slot prefix.
		m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(adChannel));
		m_loadOnce = loadOnce;
	}

	protected InterstitialViewManager getInterstitialViewManager() {
		return m_interstitialViewManager;
	}

	protected void insertInterstitialViewManager(InterstitialViewController controller, int priority) {
		m_interstitialViewManager.insertItem(controller, priority);
	}
	
	/**
	 * Joins slot and channel with an underscore, e.g. slot "home" and channel "ch" give "home_ch";
	 * a null or empty slot returns the channel name unchanged.
	 */
	protected final String getChannelNameImpl(String adChannel) {
		if (m_slotName != null && !m_slotName.isEmpty()) {
			return m_slotName + "_" + adChannel;
		}
		return adChannel;
	}
	
	@Override
	public String getInvalidAdUnitId() {
		ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getInvalidAdUnitId should be implemented in the derived class.");
		return ZenConstants.getInvalidAdUnitId();
	}

	@Override
	public String getChannelName() {
		ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getChannelName should be implemented in the derived class.");
		return ZenConstants.getAdChannelNameBase();
	}

	@Override
	public boolean isAdReady() {
		boolean ret = false;

		// When the manager has no current controller, the channel reports not ready.
		InterstitialViewController interstitialViewController = m_interstitialViewManager.getController();
		if (interstitialViewController != null)
			ret = interstitialViewController.isReady();
		else
			ret = false;

		
		return ret;
	}

	@Override
	public void showAd(int iFlag) {
		ZenLog.print(getChannelName(), "showAd with flag (" + iFlag + ")");

		InterstitialViewController interstitialViewController = m_interstitialViewManager.getController();
		// Without a controller this returns silently: no finish notification or failure callback
		// is sent, unlike showAdWhenReady.
		if (interstitialViewController == null)
		{
			ZenLog.print(getChannelName(), "goddamnit, you walk on the wrong way. figure it out, please.");
			return;
		}
		interstitialViewController.showInterstitial(iFlag);
	}

	@Override
	public void showAdWhenReady(int iFlag) {
		ZenLog.print(getChannelName(), "showAdWhenReady with flag (" + iFlag + ")");

		InterstitialViewController interstitialViewController = m_interstitialViewManager.getController();
		if (interstitialViewController == null)
		{
			// Records the pending request and its flag on the manager, reports ZEN_AD_NOT_READY to
			// listeners, then runs the manager's failure path with this channel's invalid unit id.
			m_interstitialViewManager.setHasAdShownWhenReady();
			m_interstitialViewManager.setFlag(iFlag);
			Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), iFlag);
			return;
		}
		interstitialViewController.showInterstitial(iFlag);
	}

	@Override
	public void showCrossPromoteAd(int iFlag) {
		// Cross promotion is not offered by the base channel, so every request reports a failed
		// show both through the finish notification and the interstitial listener.
		Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(getChannelName(), iFlag);
	}

	@Override
	public void loadAd() {
		m_interstitialViewManager.cache();
	}

	@Override
	public void reloadAd() {
		m_interstitialViewManager.recache();
	}

	@Override
	public void onShowAdFailed(int iFlag) {
		m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(),iFlag);
	}

	@Override
	public void onShowAdFailed(String slotName, int flag) {
		// only handle failures for this slot; an empty slot name accepts any slot
		if(m_slotName==null || slotName==null || (!m_slotName.isEmpty() && !m_slotName.equals(slotName)))
			return;

		// Reached only when the given slot matches m_slotName, or when m_slotName is empty;
		// failures are reported under the channel's invalid unit id.
		m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(),flag);
	}

	@Override
	public HashMap<String, ZenShowAdProtocal>  getLoadedAdUnits() {
		return m_interstitialViewManager.getLoadedUnitIds();
	}

	@Override
	public void reloadOutOfDateAds(int outOfDateInSeconds) {
		m_interstitialViewManager.reloadOutOfDateAds(outOfDateInSeconds);
	}

	@Override
	public void setInterstitialAdCacheStrategy(int cacheStrategy)
	{
		// The raw integer is converted with AD_CACHE_STRATEGY.valueOf before the manager sees it.
		AD_CACHE_STRATEGY adCacheStrategy = AD_CACHE_STRATEGY.valueOf(cacheStrategy);
		m_interstitialViewManager.setStrategy(adCacheStrategy);
	}

	@Override
	public void insertInterstitialController(Context context,
											 String adUnitId, int delayToNextCache, int tryCacheTimes, int priority)
	{
		ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.insertInterstitialController should be implemented in the derived class.");
	}

	@Override
	public void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval)
	{
		m_interstitialViewManager.setCacheConfigs(cacheRoundNum, cacheInterval);
	}

	@Override
	public boolean isBannerAdReady() {
		return false;
	}

	@Override
	public void showBannerAd(boolean isSupportLandscape, boolean isSupportPortrait) {
	}

	@Override
	public void hideBannerAd() {
	}

	@Override
	public void setBannerAnimationInterval(int interval) {
	}

	@Override
	public void setBannerPosition(int position) {
	}

	@Override
	public int[] queryBannerAdStateByChannel() {
		// Channels without banners return null, not an empty array, so callers must check for
		// null.
		return null;
	}

	@Override
	public void onOrientationChanged() {
	}

	@Override
	public void grantConsent()
	{

	}

	@Override
	public void revokeConsent()
	{

	}

	public ArrayList<InterstitialViewItem>	getControllers() {
		return m_interstitialViewManager.getControllers();
	}

	@Override
	public boolean isCrossPromoteSupported() {
		return false;
	}
}
