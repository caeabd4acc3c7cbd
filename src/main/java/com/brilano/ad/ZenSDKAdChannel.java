package com.brilano.ad;

import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;

/**
 * This class defines an interface that an ad channel should implement in order to work properly with Zen SDK.
 */
public abstract class ZenSDKAdChannel {
	/**
	* Called when the activity goes to background.
	* Channels override this function if they need the information.
	*/
	public void onPause() {
	}
	
	/**
	* Called when the activity goes to foreground.
	* Channels override this function if they need the information.
	*/
	public void onResume() {
	}

	/**
	* Called when the activity is destroyed.
	* Channels override this function if they need the information.
	*/
	public void onDestroy() {
	}
	
	/**
	* Called when the back key is pressed.
	* Channels override this function if they need the information.
	*/
	public void onBackPressed() {
	}
	
	/**
	* Called when the activity is started.
	* Channels override this function if they need the information.
	*/
	public void onStart() {
	}
	
	/**
	* Called when the activity is stopped.
	* Channels override this function if they need the information.
	*/
	public void onStop() {
	}
	
	/**
	 * getChannelName
	 * 
	 * Gets the channel name for this ad channel. 
	 * The returned value should be a unique name for an ad channel instance that can distinguish itself 
	 * from any other channel instance.
	 * 
	 * @return Channel name for this ad channel.
	 */
	public abstract String getChannelName();

	/**
	 * getInvalidAdUnitId
	 * 
	 * Gets the invalid ad unit id for this channel.
	 * 
	 * @return The invalid ad unit id for this channel.
	 */
	public abstract String getInvalidAdUnitId();

	/**
	 * Checks whether the ad channel has been cached successfully.
	 * The implementation should return true only when an ad has been loaded and 
	 * could be shown now.
	 * 
	 * @return true if successfully cached.
	 */
	public abstract boolean isAdReady();

	/**
	 * Tries to cache the ad.
	 */
	public abstract void loadAd();

	/**
	 * Shows the ad of this channel if it is ready.
	 * 
	 * @param flag The caller of the interstitial.
	 */
	public abstract void showAd(int flag);
	
	/**
	 * Gets the loaded ad units of this channel.
	 * 
	 * @return A map of ad unit id and its show-ad interface.
	 */
	public abstract HashMap<String, ZenShowAdProtocal> getLoadedAdUnits();
	/**
	 * Reload all out of date ads
	 */
	public abstract void reloadOutOfDateAds(int outOfDateInSeconds);
	
	/**
	 * Shows the interstitial ad of this channel, or loads it to be shown once it is ready.
	 * Notify_OnAdFinished should be called with ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY if the ad is not
	 * ready now.
	 */
	public abstract void showAdWhenReady(int iFlag);
	
	/**
	 * Shows a cross promote ad. When it can not be shown, Notify_OnAdFinished with 
	 * ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED should be called to tell Zen SDK.
	 */
	public abstract void showCrossPromoteAd(int iFlag);
	
	/**
	 * Reloads the ad.
	 */
	public abstract void reloadAd();

	/**
	 * Responds to the orientation change.
	 */
	public abstract void onOrientationChanged();
	
	/**
	 * Shows a banner ad.
	 */
	public abstract void showBannerAd(boolean isLandscape, boolean center);
	
	/**
	 * Hides a banner ad.
	 */
	public abstract void hideBannerAd();
	
	/**
	 * Returns whether this ad channel supports cross promote ads.
	 * 
	 * @return True if it is cross-promotable.
	 */
	public abstract boolean isCrossPromoteSupported();
	
	/**
	 * Returns whether a banner is ready.
	 */
	public abstract boolean isBannerAdReady();
	
	/**
	 * Returns the states of the banner ads of this channel.
	 */
	public abstract int[] queryBannerAdStateByChannel();
	
	/**
	 * Set banner's animation interval time in seconds.
	 * 
	 * @param interval, the interval time.
	 */
	public abstract void setBannerAnimationInterval(int interval);
	 
	/**
	 * Set banner position.
	 * 
	 * @param position.
	 */
	public abstract void setBannerPosition(int position);
	
	/**
	 * Requests RTB ad only.
	 */
	public void requestRTB(){
		
	}
	
	/**
	 * Called when an ad could not be shown, so the channel can cache again.
	 * Channels override this function if they need the information.
	 */
	public void onShowAdFailed(int flag) {
	}

	/**
	 * Same as onShowAdFailed(int), for the slot (or channel) with the given name.
	 */
	public void onShowAdFailed(String slotName, int flag) {
	}

	/**
	 * Begin manage the ad about consent.
	 */
	public abstract void grantConsent();
	
	/**
	 * Stop serving personalized ads.
	 */
	public abstract void revokeConsent();
	 
	/**
	 * Informs Zen SDK of the result of showing an ad. The notification is delivered on the GL thread.
	 */
	public static void Notify_OnAdFinished(final String channelName, final int flag, final ZEN_AD_SHOW_RESULTS result) {
		// Channel callbacks come from SDK threads; the native side is only called on the GL
		// thread, so this returns before the result is delivered.
		ZenSDK.AsyncRunOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The enum is passed to native code as its int value.
				ZenSDKAdChannel.onAdFinished(channelName, flag, result.value());
			}
		});
	}
	
	/**
	 * Notifies the native side that the ad has finished.
	 * 
	 * @param slotName: the slot name or the channel name
	 * @param callFlag: the flag of the caller
	 * @param result: value of ZEN_AD_SHOW_RESULTS
	 */
	private static native void onAdFinished(String slotName, int callFlag, int result);
}
