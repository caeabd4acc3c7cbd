/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.torreno.adNew.ZenRvAdListener (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.torreno.adNew.ZenRvAdListener", isInAndroidSdk = false)
public class ShadowZenRvAdListener {

    @Implementation
    protected static void OnRewardedVideoBegin(String channelName, String rvId) {
        Engine.record("OnRewardedVideoBegin", channelName, rvId);
    }

    @Implementation
    protected static void OnRewardedVideoBeginNew(String channelName, String rvId) {
        Engine.record("OnRewardedVideoBeginNew", channelName, rvId);
    }

    @Implementation
    protected static void OnRewardedVideoClicked(String channelName, String rvId) {
        Engine.record("OnRewardedVideoClicked", channelName, rvId);
    }

    @Implementation
    protected static void OnRewardedVideoClickedNew(String channelName, String rvId, String clicktime) {
        Engine.record("OnRewardedVideoClickedNew", channelName, rvId, clicktime);
    }

    @Implementation
    protected static void OnRewardedVideoEnd() {
        Engine.record("OnRewardedVideoEnd");
    }

    @Implementation
    protected static void OnRewardedVideoEndNew(String channelName, String rvId, String closetime) {
        Engine.record("OnRewardedVideoEndNew", channelName, rvId, closetime);
    }

    @Implementation
    protected static void OnRewardedVideoTryLoad(String channelName, String rvId) {
        Engine.record("OnRewardedVideoTryLoad", channelName, rvId);
    }

    @Implementation
    protected static void OnRewardedVideoLoadFailed(String channelName, String rvId) {
        Engine.record("OnRewardedVideoLoadFailed", channelName, rvId);
    }

    @Implementation
    protected static void OnRewardedVideoLoadFailedNew(String channelName, String rvId) {
        Engine.record("OnRewardedVideoLoadFailedNew", channelName, rvId);
    }

    @Implementation
    protected static void OnRewardedVideoLoadSucceeded(String channelName, String rvId, int loadtime) {
        Engine.record("OnRewardedVideoLoadSucceeded", channelName, rvId, loadtime);
    }

    @Implementation
    protected static void OnRewardedVideoLoadSucceededNew(String channelName, String rvId, String loadtime) {
        Engine.record("OnRewardedVideoLoadSucceededNew", channelName, rvId, loadtime);
    }

    @Implementation
    protected static void OnRewardedVideoFinishedWithoutFulView() {
        Engine.record("OnRewardedVideoFinishedWithoutFulView");
    }

    @Implementation
    protected static void OnRewardedVideoFinished(String channelName, String rvId) {
        Engine.record("OnRewardedVideoFinished", channelName, rvId);
    }

    @Implementation
    protected static void onRewardedVideoFinishedNew(String channelName, String rvId) {
        Engine.record("onRewardedVideoFinishedNew", channelName, rvId);
    }

    @Implementation
    protected static void onRewardedVideoAdShowNew(String channelName, String rvId, String loadtime) {
        Engine.record("onRewardedVideoAdShowNew", channelName, rvId, loadtime);
    }
}
