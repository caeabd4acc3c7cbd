/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.payment.v1.ZenPaymentChannelManagerV1 (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.payment.v1.ZenPaymentChannelManagerV1", isInAndroidSdk = false)
public class ShadowZenPaymentChannelManagerV1 {

    @Implementation
    protected static void NativeOnReceivedProducts(Map<?, ?> products) {
        Engine.record("NativeOnReceivedProducts", products);
    }

    @Implementation
    protected static void NativeDidFailedTransaction(@ClassName("com.brilano.payment.v1.ZenPaymentPurchaseDataV1") Object purchase_data, int result) {
        Engine.record("NativeDidFailedTransaction", purchase_data, result);
    }

    @Implementation
    protected static void NativeCancelledTransaction(@ClassName("com.brilano.payment.v1.ZenPaymentPurchaseDataV1") Object purchase_data) {
        Engine.record("NativeCancelledTransaction", purchase_data);
    }

    @Implementation
    protected static void NativeDidCompleteTransactionLocally(@ClassName("com.brilano.payment.v1.ZenPaymentPurchaseDataV1") Object purchase_data) {
        Engine.record("NativeDidCompleteTransactionLocally", purchase_data);
    }

    @Implementation
    protected static void NativeDidCompleteTransactionAndVerifySucceed(@ClassName("com.brilano.payment.v1.ZenPaymentPurchaseDataV1") Object purchase_data) {
        Engine.record("NativeDidCompleteTransactionAndVerifySucceed", purchase_data);
    }
}
