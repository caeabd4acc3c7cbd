/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.torreno.ad.ZenInterstitialAdListener (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torreno.ad.ZenInterstitialAdListener", isInAndroidSdk = false)
public class ShadowZenInterstitialAdListener {

    @Implementation
    protected static void nativeShowAdSucceeded(String adChannelName, int flag, String adId, int[] unitIdsLoaded) {
        Engine.record("nativeShowAdSucceeded", adChannelName, flag, adId, unitIdsLoaded);
    }

    @Implementation
    protected static void nativeTryLoadAd(String adChannelName, String adId) {
        Engine.record("nativeTryLoadAd", adChannelName, adId);
    }

    @Implementation
    protected static void nativeLoadAdSucceeded(String adChannelName, String adId, int loadTime) {
        Engine.record("nativeLoadAdSucceeded", adChannelName, adId, loadTime);
    }

    @Implementation
    protected static void nativeLoadAdFailed(String adChannelName, String adId, String reason) {
        Engine.record("nativeLoadAdFailed", adChannelName, adId, reason);
    }

    @Implementation
    protected static void nativeAdShow(String adChannelName, String adId, int loadedTime) {
        Engine.record("nativeAdShow", adChannelName, adId, loadedTime);
    }

    @Implementation
    protected static void nativeAdShowSucceed(String adChannelName, String adId) {
        Engine.record("nativeAdShowSucceed", adChannelName, adId);
    }

    @Implementation
    protected static void nativeShowAdFailed(String adChannelName, int flag) {
        Engine.record("nativeShowAdFailed", adChannelName, flag);
    }

    @Implementation
    protected static void nativeClickAd(String adChannelName, String adId, int clickTime) {
        Engine.record("nativeClickAd", adChannelName, adId, clickTime);
    }

    @Implementation
    protected static void nativeAdClosed(String adChannelName, String adId, int closeTime) {
        Engine.record("nativeAdClosed", adChannelName, adId, closeTime);
    }

    @Implementation
    protected static void nativeBannerClosed(String adChannelName, String adId) {
        Engine.record("nativeBannerClosed", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerLoadSucceeded(String adChannelName, String adId) {
        Engine.record("nativeBannerLoadSucceeded", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerLoad(String adChannelName, String adId) {
        Engine.record("nativeBannerLoad", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerShow(String adChannelName, String adId) {
        Engine.record("nativeBannerShow", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerShowSucceeded(String adChannelName, String adId) {
        Engine.record("nativeBannerShowSucceeded", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerClick(String adChannelName, String adId) {
        Engine.record("nativeBannerClick", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerHide(String adChannelName, String adId) {
        Engine.record("nativeBannerHide", adChannelName, adId);
    }

    @Implementation
    protected static void nativeBannerTime(int aTime, int rTime) {
        Engine.record("nativeBannerTime", aTime, rTime);
    }
}
