/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.ad.ZenSDKAdChannel (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.ad.ZenSDKAdChannel", isInAndroidSdk = false)
public class ShadowZenSDKAdChannel {

    @Implementation
    protected static void onAdFinished(String slotName, int callFlag, int result) {
        Engine.record("onAdFinished", slotName, callFlag, result);
    }
}
