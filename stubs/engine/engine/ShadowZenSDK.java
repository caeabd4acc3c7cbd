/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.zensdk.ZenSDK (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.zensdk.ZenSDK", isInAndroidSdk = false)
public class ShadowZenSDK {

    @Implementation
    protected static void OnRewardedVideoBegin() {
        Engine.record("OnRewardedVideoBegin");
    }

    @Implementation
    protected static void OnRewardedVideoEnd() {
        Engine.record("OnRewardedVideoEnd");
    }

    @Implementation
    protected static void OnRewardedVideoFinished() {
        Engine.record("OnRewardedVideoFinished");
    }

    @Implementation
    protected static void openAppByRewardKey(String key) {
        Engine.record("openAppByRewardKey", key);
    }

    @Implementation
    protected static void setUrlParameters(String urlParams) {
        Engine.record("setUrlParameters", urlParams);
    }

    @Implementation
    protected static void OnIsDomainAvailable(String url, boolean valid) {
        Engine.record("OnIsDomainAvailable", url, valid);
    }

    @Implementation
    protected static void OnAccountPickerResult(int aResultCode, String aAccountName) {
        Engine.record("OnAccountPickerResult", aResultCode, aAccountName);
    }

    @Implementation
    protected static void OnNativeShareResult(int result, String activityName) {
        Engine.record("OnNativeShareResult", result, activityName);
    }
}
