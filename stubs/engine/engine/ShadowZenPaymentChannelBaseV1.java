/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.payment.v1.ZenPaymentChannelBaseV1 (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.payment.v1.ZenPaymentChannelBaseV1", isInAndroidSdk = false)
public class ShadowZenPaymentChannelBaseV1 {

    @Implementation
    // Returns ZenPaymentSkuDataV1[] in the real class; the engine stand-in has no product table.
    protected static Object NativeGetProductsInfo(int iPaymentChannel) {
        Engine.record("NativeGetProductsInfo", iPaymentChannel);
        return null;
    }

    @Implementation
    protected static String NativeGetPayCodeFromSku(int iPaymentChannel, String strSku) {
        Engine.record("NativeGetPayCodeFromSku", iPaymentChannel, strSku);
        return null;
    }

    @Implementation
    protected static String NativeGetSkuFromPayCode(int iPaymentChannel, String strPayCode) {
        Engine.record("NativeGetSkuFromPayCode", iPaymentChannel, strPayCode);
        return null;
    }
}
