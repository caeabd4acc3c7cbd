/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.ad.ZenAdManager (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.ad.ZenAdManager", isInAndroidSdk = false)
public class ShadowZenAdManager {

    @Implementation
    protected static void OnRegisterAdChannel(String strChannelName, int weight, boolean crossAdPromoteSupported, boolean isSlot) {
        Engine.record("OnRegisterAdChannel", strChannelName, weight, crossAdPromoteSupported, isSlot);
    }

    @Implementation
    protected static boolean CanShowAdImmediately() {
        Engine.record("CanShowAdImmediately");
        return true;
    }

    @Implementation
    protected static void buglyLog(String str) {
        Engine.record("buglyLog", str);
    }
}
