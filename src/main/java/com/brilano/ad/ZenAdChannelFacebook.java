/*
 * Sets up the Audience Network channel. The context constructor starts the SDK only when it is not
 * already initialized, and the init callback marks the inherited interstitial manager as
 * SDK-initialized. The interstitial insert override adds nothing to the manager.
 */
package com.brilano.ad;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelFacebook  extends ZenAdChannelBase implements AudienceNetworkAds.InitListener
{
	public ZenAdChannelFacebook(Context context) {
		super("", ZenConstants.getAdChannelNameFacebook(), false);

		// If the SDK was already initialized, no listener is registered, so onInitialized is not
		// called for this instance.
		if (!AudienceNetworkAds.isInitialized(context)) {
			AudienceNetworkAds
					.buildInitSettings(context)
					.withInitListener(this)
					.initialize();
		}
	}

	public ZenAdChannelFacebook(String slotName, boolean loadOnce) {
		super(slotName, ZenConstants.getAdChannelNameFacebook(), loadOnce);
	}

	@Override
	public String getInvalidAdUnitId() {
		return ZenConstants.getInvalidFacebookPlacementId();
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(ZenConstants.getAdChannelNameFacebook());
	}

	@Override
	public void onInitialized(AudienceNetworkAds.InitResult initResult) {
		ZenLog.print(getChannelName(), "Facebook SDK onInitialized!");
		// The flag is set to true without inspecting initResult.
		super.getInterstitialViewManager().setSDKInitialized(true);
	}

	@Override
	public void insertInterstitialController(Context context, String placementId, int delayToNextCache, int tryCacheTimes, int priority)
	{
	}
}
