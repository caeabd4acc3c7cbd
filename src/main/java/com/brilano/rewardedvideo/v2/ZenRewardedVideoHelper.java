/*
 * Declares native callbacks for rewarded video ad events; each passes the ad key and an SDK type
 * string to native code.
 */
package com.brilano.rewardedvideo.v2;

public class ZenRewardedVideoHelper {
    static native void onDidReceive(String key, String sdkType);
    static native void onDidExpire(String key, String sdkType);
    static native void onFailedToLoad(String key, String sdkType);

    static native void onAdDidOpen(String key, String sdkType);
    static native void onFailedToShow(String key, String sdkType);
    static native void onAdDidClose(String key, String sdkType);
    static native void onRewarded(String key, String sdkType);

    /**
     * These two report ads shown and closed from the automatic cache, separately from the regular
     * show events above.
     */
    static native void onAutoCachedAdWillShow(String key, String sdkType);
    static native void onAutoCachedAdDidClose(String key, String sdkType);
}
