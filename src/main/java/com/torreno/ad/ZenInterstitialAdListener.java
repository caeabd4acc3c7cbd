/*
 * Relays ad events from Java into native code. Each public static on* method takes the event's
 * details and may log them under TAG through ZenLog. It then wraps a call to the matching private
 * native method in a Runnable and hands that Runnable to ZenSDK.AsyncRunOnGLThread. The native
 * call therefore happens inside that Runnable, not during the on* call itself, so callers get no
 * result back and cannot tell when native code sees the event. No state is kept between calls, and
 * every event carries its own channel name, ad id or time values.
 */
package com.torreno.ad;

import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

public class ZenInterstitialAdListener {

    /**
     * TAG labels the lines written by ZenLog.print. Not every relay logs: onShowAdSucceeded,
     * onTryLoadAd, onLoadAdFailed and onShowAdFailed forward without writing anything.
     */
    private static final String TAG = "AdListener_Java";

    /**
     * Forwards a successful show with its flag and the array of loaded unit ids. The parameters
     * are final so the anonymous Runnable can capture them. The Runnable holds the array reference
     * itself, not a copy, so any change the caller makes to unitIdsLoaded before the Runnable runs
     * is what native code receives.
     */
    public static void onShowAdSucceeded(final String adChannelName, final int flag, final String adId, final int[] unitIdsLoaded)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeShowAdSucceeded(adChannelName, flag, adId, unitIdsLoaded);
            }
        });
    }

    /**
     * Reports a load attempt for the given channel and ad id; no time value travels with this
     * event and nothing is logged.
     */
    public static void onTryLoadAd(final String adChannelName, final String adId)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeTryLoadAd(adChannelName, adId);
            }
        });
    }

    /**
     * Logs first and then forwards. loadTime is an int passed through unchanged, so its unit and
     * meaning are whatever the caller supplies.
     */
    public static void onLoadAdSucceeded(final String adChannelName, final String adId, final int loadTime)
    {
        ZenLog.print(TAG, "onLoadAdSucceeded: ChannelName is [" + adChannelName + "], AdId is [" + adId + "], LoadTime is [" + loadTime + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeLoadAdSucceeded(adChannelName, adId, loadTime);
            }
        });
    }

    /**
     * Forwards a load failure with the caller's reason text. Nothing is logged here, so the reason
     * reaches only the native side.
     */
    public static void onLoadAdFailed(final String adChannelName, final String adId, final String reason)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeLoadAdFailed(adChannelName, adId, reason);
            }
        });
    }

    /**
     * loadedTime is logged and then passed untouched to nativeAdShow, in the same position as the
     * caller gave it.
     */
    public static void onAdShow(final String adChannelName, final String adId, final int loadedTime)
    {
        ZenLog.print(TAG, "onAdShow: ChannelName is [" + adChannelName + "], AdId is [" + adId + "], LoadedTime is [" + loadedTime + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeAdShow(adChannelName, adId, loadedTime);
            }
        });
    }

    /**
     * Unlike onAdShow, this event carries no time value, only the channel name and ad id.
     */
    public static void onAdShowSucceed(final String adChannelName, final String adId) {
        ZenLog.print(TAG, "onAdShowSucceed: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                ZenInterstitialAdListener.nativeAdShowSucceed(adChannelName, adId);
            }
        });
    }

    /**
     * A failed show carries only the channel name and flag, with no ad id, matching the signature
     * of nativeShowAdFailed.
     */
    public static void onShowAdFailed(final String adChannelName, final int flag)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeShowAdFailed(adChannelName, flag);
            }
        });
    }

    /**
     * clickTime is logged with the channel name and ad id, then forwarded unchanged.
     */
    public static void onClickAd(final String adChannelName, final String adId, final int clickTime)
    {
        ZenLog.print(TAG, "onClickAd: ChannelName is [" + adChannelName + "], AdId is [" + adId + "], ClickTime is [" + clickTime + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeClickAd(adChannelName, adId, clickTime);
            }
        });
    }

    /**
     * closeTime is logged and forwarded unchanged, following the same log-then-queue order as the
     * other logging relays.
     */
    public static void onAdClosed(final String adChannelName, final String adId, final int closeTime)
    {
        ZenLog.print(TAG, "onAdClosed: ChannelName is [" + adChannelName + "], AdId is [" + adId + "], CloseTime is [" + closeTime + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeAdClosed(adChannelName, adId, closeTime);
            }
        });
    }

    /**
     * Each banner relay from here down takes only the channel name and ad id. Each one logs both
     * values and then queues the matching native call.
     */
    public static void onBannerClosed(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerClosed: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerClosed(adChannelName, adId);
            }
        });
    }

    public static void onBannerLoadSucceeded(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerLoadSucceeded: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerLoadSucceeded(adChannelName, adId);
            }
        });
    }

    public static void onBannerLoad(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerLoad: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerLoad(adChannelName, adId);
            }
        });
    }

    public static void onBannerShow(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerShow: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerShow(adChannelName, adId);
            }
        });
    }

    public static void onBannerShowSucceeded(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerShowSucceeded: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerShowSucceeded(adChannelName, adId);
            }
        });
    }

    public static void onBannerClick(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerClick: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerClick(adChannelName, adId);
            }
        });
    }

    public static void onBannerHide(final String adChannelName, final String adId)
    {
        ZenLog.print(TAG, "onBannerHide: ChannelName is [" + adChannelName + "], AdId is [" + adId + "].");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerHide(adChannelName, adId);
            }
        });
    }

    /**
     * Carries two ints and no channel or ad id. Both values are logged and passed to
     * nativeBannerTime in the same order they arrived.
     */
    public static void onBannerTime(final int aTime, final int rTime)
    {
        ZenLog.print(TAG, "onBannerTime: aTime is [" + aTime + "], rTime is [" + rTime + "]");
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {

                ZenInterstitialAdListener.nativeBannerTime(aTime, rTime);
            }
        });
    }

    /**
     * These private native declarations receive the forwarded values and are bound through JNI. If
     * the native library providing them is not loaded when a queued Runnable runs, the call throws
     * UnsatisfiedLinkError inside that Runnable.
     */
    private static native void nativeShowAdSucceeded(String adChannelName, int flag, String adId, int[] unitIdsLoaded);

    private static native void nativeTryLoadAd(String adChannelName, String adId);

    private static native void nativeLoadAdSucceeded(String adChannelName, String adId, int loadTime);

    private static native void nativeLoadAdFailed(String adChannelName, String adId, String reason);

    private static native void nativeAdShow(String adChannelName, String adId, int loadedTime);

    private static native void nativeAdShowSucceed(String adChannelName, String adId);

    private static native void nativeShowAdFailed(String adChannelName, int flag);

    private static native void nativeClickAd(String adChannelName, String adId, int clickTime);

    private static native void nativeAdClosed(String adChannelName, String adId, int closeTime);

    private static native void nativeBannerClosed(String adChannelName, String adId);

    private static native void nativeBannerLoadSucceeded(String adChannelName, String adId);

    private static native void nativeBannerLoad(String adChannelName, String adId);

    private static native void nativeBannerShow(String adChannelName, String adId);

    private static native void nativeBannerShowSucceeded(String adChannelName, String adId);

    private static native void nativeBannerClick(String adChannelName, String adId);

    private static native void nativeBannerHide(String adChannelName, String adId);

    private static native void nativeBannerTime(int aTime, int rTime);

}
