/*
 * Drives one interstitial ad slot through a cache state machine. loadAd moves the state from
 * INITIAL to CACHING and calls the subclass's loadAdImpl. The subclass then reports back through
 * onAdLoadedImpl, onLoadFailedImpl, onShowFailedImpl, onClosedImpl and onExpiredImpl, and each of
 * these sets m_cacheState. An ad is shown only in the SUCCEEDED state. m_flag holds the caller's
 * flag until a close or show-failure callback reports the result through Notify_OnAdFinished and
 * the listener, and then it is reset. Subclasses supply the channel name, the ad unit id,
 * showAdImpl and loadAdImpl; the versions here only log and return fallbacks.
 */
package com.brilano.ad;

import android.app.Activity;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenNonFloorAdChannelBase extends ZenSDKAdChannel implements ZenShowAdProtocal {
	
	/**
	 * Holds the invalid flag whenever no show is pending, and onClosedImpl relies on that to
	 * decide whether to report anything.
	 */
	protected int m_flag = ZenConstants.getInvalidAdFlag();
	/**
	 * Set when showAdWhenReady finds no cached ad, so that the next successful load shows the ad
	 * or reports a failure for the waiting flag.
	 */
	protected boolean m_isShowWhenReady = false;
	protected AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
	protected long m_startCacheTimestamp = 0;
	protected long m_endCacheTimestamp = 0;
	
	protected Activity m_activity = null;
	
	protected ZenNonFloorAdChannelBase(Activity act) {
		m_activity = act;
	}
	
	protected final void onAdLoadedImpl() {
		ZenLog.print(getChannelName(), "succeeded in loading interstitial (ad unit id:[" + getAdUnitId() + "])");
		long endCacheTime = System.currentTimeMillis();
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
		
		// Do some statistics here...
		int duration = (int)(endCacheTime - m_startCacheTimestamp);
		m_startCacheTimestamp = 0;
		// The load-finish time is kept so that doOnShowAdImpl and reloadOutOfDateAds can measure
		// the ad's age.
		m_endCacheTimestamp = endCacheTime;
		ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), getAdUnitId(), duration);
		
		if(m_isShowWhenReady) {
			m_isShowWhenReady = false;
			// If the manager does not allow a show right now, the waiting caller gets a failure,
			// while the ad stays SUCCEEDED and can be used by a later showAd.
			if(ZenAdManager.CanShowAdImmediately()) {
				showAdImpl();
				doOnShowAdImpl();
			}
			else {
				Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
				ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
				m_flag = ZenConstants.getInvalidAdFlag();
			}
		}
	}
	
	protected final void onLoadFailedImpl(String msg) {
		// Returning to INITIAL is what lets the next loadAd call start again; this method does not
		// retry.
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		ZenLog.print(getChannelName(), "failed to load interstitial (unit id:[" + getAdUnitId() + "], error:[" + msg + "])");
		ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), getAdUnitId(), msg);
	}

	protected final void onShowFailedImpl() {
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		// The caller gets a failure for its flag, and the next ad is cached.
		Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
		m_flag = ZenConstants.getInvalidAdFlag();
		// Loading runs only after the state is back in INITIAL, because loadAd ignores every other
		// state.
		loadAd();
	}
	
	protected final void onClosedImpl() {
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		// A close with no pending flag, for example after reset, only frees the slot: nothing is
		// reported and no new load starts.
		if(m_flag == ZenConstants.getInvalidAdFlag()) {
			return;
		}
		ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, getAdUnitId(), null);
		Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
		m_flag = ZenConstants.getInvalidAdFlag();
		loadAd();
	}

	protected final void onExpiredImpl() {
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
	}

	protected final void onClickAdImpl() {
		ZenInterstitialAdListener.onClickAd(getChannelName(), getAdUnitId(), 999);
	}
	
	/**
	 * Fallback for subclasses that do not override; it logs and returns the invalid ad unit id.
	 */
	protected String getAdUnitId() {
		ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.getAdUnitId should be implemented in the derived class.");
		return ZenConstants.getInvalidAdUnitId();
	}
	
	protected void showAdImpl() {
		ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.showAdImpl should be implemented in the derived class.");
	}
	
	protected void loadAdImpl() {
		ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.loadAdImpl should be implemented in the derived class.");
	}
	
	//-------------------------------------------------- 
	// Interface ZenShowAdProtocal
	//-------------------------------------------------- 
	public final void doShowAd(int flag) {
		showAd(flag);
	}
	
	/**
	 * The placement is ignored, so this behaves the same as doShowAd(flag).
	 */
	public void doShowAd(int flag, String placement) {
		showAd(flag);
	}

	public final String getInvalidAdUnitId() {
		return ZenConstants.getInvalidAdUnitId();
	}
	
	public boolean getSinglePlacement() {
		return false;
	}

	public String getChannelName() {
		ZenLog.print("ZenNonFloorAdChannelBase", "[Something Wrong] ZenNonFloorAdChannelBase.getChannelName should be implemented in the derived class.");
		return ZenConstants.getAdChannelNameBase();
	}

	public final boolean isAdReady() {
		return (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED);
	}
	
	/**
	 * Does nothing unless an ad is cached, and no result is sent to the caller in that case.
	 */
	public final void showAd(int iFlag) {
		if(m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			showAdImpl();
			doOnShowAdImpl();
			m_flag = iFlag;
		}
	}

	/**
	 * Example: in the CACHING state, the caller is told NOT_READY, the flag is kept, and loadAd
	 * changes nothing; the eventual onAdLoadedImpl then shows the ad for this flag.
	 */
	public final void showAdWhenReady(int iFlag) {
		m_flag = iFlag;
		if(m_cacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
			Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			m_isShowWhenReady = true;
			loadAd();
		}
		else {
			m_isShowWhenReady = false;
			showAdImpl();
			doOnShowAdImpl();
		}
	}

	/**
	 * Cross-promote ads are not supported here, so every request is reported as a failure for the
	 * given flag.
	 */
	public final void showCrossPromoteAd(int iFlag) {
		Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
		ZenInterstitialAdListener.onShowAdFailed(getChannelName(), iFlag);
	}

	/*
	* m_startCacheTimestamp is only used to do some statistics.
	*/
	public final void loadAd() {
		// Starts a load only from INITIAL, so repeated calls while caching or while an ad is
		// cached do nothing.
		if(m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
			m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
			m_startCacheTimestamp = System.currentTimeMillis();
			loadAdImpl();
			ZenInterstitialAdListener.onTryLoadAd(getChannelName(), getAdUnitId());
		}
	}

	/**
	 * reset drops any pending flag and show-when-ready request without notifying anyone, then
	 * starts a fresh load.
	 */
	public final void reloadAd() {
		reset();
		loadAd();
	}

	public final void onShowAdFailed(int iFlag) {
		loadAd();
	}

	public void onShowAdFailed(String slotName, int iFlag) {
		loadAd();
	}
	
	/**
	 * The map holds at most one entry, keyed by this channel's ad unit id, and only while an ad is
	 * cached.
	 */
	public final HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
		HashMap<String, ZenShowAdProtocal> result = new HashMap<String, ZenShowAdProtocal>();
		// Not populate the ads which with state : AD_CACHE_STATE_INITIAL and AD_CACHE_STATE_CACHING
		if(isAdReady()) {
			result.put(getAdUnitId(), this);
		}
		return result;
	}

	public final void reloadOutOfDateAds(int outOfDateInSeconds) {
		long nowMilliSeconds = System.currentTimeMillis();
		// Example: an ad loaded at 10,000 ms with the current time at 400,000 ms gives 390,000 ms,
		// which is 390 seconds; with a limit of 300, the ad is reloaded.
		int timeSinceLoaded = (int)(nowMilliSeconds - m_endCacheTimestamp);
		// The check for a value above zero skips slots that never loaded and ads already shown,
		// because doOnShowAdImpl zeroes the timestamp.
		if(timeSinceLoaded / 1000 > outOfDateInSeconds && m_endCacheTimestamp > 0)
		{
			reloadAd();
			ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getAdUnitId(), timeSinceLoaded);
		}
	}
	private final void reset() {
		m_flag = ZenConstants.getInvalidAdFlag();
		m_isShowWhenReady = false;
		m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
		m_startCacheTimestamp = 0;
		m_endCacheTimestamp = 0;
	}
	
	/**
	 * Mainly does statistics.
	 */
	protected final void doOnShowAdImpl() {
		long timeNow = System.currentTimeMillis();
		// Time from load to show in milliseconds. Zeroing the timestamp afterwards keeps
		// reloadOutOfDateAds from reloading an ad that has already been shown.
		int timeSinceLoaded = (int) (timeNow - m_endCacheTimestamp);
		m_endCacheTimestamp = 0;
		
		ZenAdUtils.doOnShowAd(getAdUnitId(), timeSinceLoaded);
	}
	
	/**
	 * This channel has no banners, so the banner, orientation and consent methods below do nothing
	 * or return fixed values.
	 */
	public final int[] queryBannerAdStateByChannel() {
		return null;
	}
	
	public final void onOrientationChanged() {
	}
	
	public final void showBannerAd(boolean isLandscape, boolean center) {
	}
	
	public final void hideBannerAd() {
	}
	
	public final boolean isCrossPromoteSupported() {
		return false;
	}
	
	public boolean isBannerAdReady() {
		return false;
	}
	
	public void grantConsent() {
	}
	
	public void revokeConsent() {
	}
	
	public final void setBannerAnimationInterval(int interval) {	
	}
	
	public final void setBannerPosition(int position) {
	}
}
