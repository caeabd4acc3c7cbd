/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.rewardedvideo.v2.ZenRewardedVideoHelper (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.rewardedvideo.v2.ZenRewardedVideoHelper", isInAndroidSdk = false)
public class ShadowZenRewardedVideoHelper {

    @Implementation
    protected static void onFailedToLoad(String key, String sdkType) {
        Engine.record("onFailedToLoad", key, sdkType);
    }

    @Implementation
    protected static void onAdDidOpen(String key, String sdkType) {
        Engine.record("onAdDidOpen", key, sdkType);
    }

    @Implementation
    protected static void onFailedToShow(String key, String sdkType) {
        Engine.record("onFailedToShow", key, sdkType);
    }

    @Implementation
    protected static void onAdDidClose(String key, String sdkType) {
        Engine.record("onAdDidClose", key, sdkType);
    }

    @Implementation
    protected static void onRewarded(String key, String sdkType) {
        Engine.record("onRewarded", key, sdkType);
    }

    @Implementation
    protected static void onAutoCachedAdWillShow(String key, String sdkType) {
        Engine.record("onAutoCachedAdWillShow", key, sdkType);
    }

    @Implementation
    protected static void onAutoCachedAdDidClose(String key, String sdkType) {
        Engine.record("onAutoCachedAdDidClose", key, sdkType);
    }

    @Implementation
    protected static void onDidReceive(String key, String sdkType) {
        Engine.record("onDidReceive", key, sdkType);
    }

    @Implementation
    protected static void onDidExpire(String key, String sdkType) {
        Engine.record("onDidExpire", key, sdkType);
    }
}
