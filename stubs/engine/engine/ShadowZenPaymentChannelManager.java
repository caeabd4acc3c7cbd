/*
 * Game-engine stand-in: Robolectric shadow of the natives of
 * com.brilano.paymentsmall.ZenPaymentChannelManager (the engine's side of JNI).
 * Each native is recorded in engine.Engine and printed as "engine <- Name(arg, ...)".
 */
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.brilano.paymentsmall.ZenPaymentChannelManager", isInAndroidSdk = false)
public class ShadowZenPaymentChannelManager {

    @Implementation
    protected static void NativeDidCompletedTransaction(int result, String buyInfo) {
        Engine.record("NativeDidCompletedTransaction", result, buyInfo);
    }

    @Implementation
    protected static void NativeOnPurchaseError(String errJsonInfo) {
        Engine.record("NativeOnPurchaseError", errJsonInfo);
    }

    @Implementation
    protected static void NativeOnGetProductList(String products, String errorInfo) {
        Engine.record("NativeOnGetProductList", products, errorInfo);
    }

    @Implementation
    protected static void NativeOnGetUnverifiedReceiptList(String receipt_list, String errorInfo) {
        Engine.record("NativeOnGetUnverifiedReceiptList", receipt_list, errorInfo);
    }

    @Implementation
    protected static void NativeOnGetRecentHistoryReceiptList(String receipt_history_list, String errorInfo) {
        Engine.record("NativeOnGetRecentHistoryReceiptList", receipt_history_list, errorInfo);
    }

    @Implementation
    protected static void NativeOnGetSubscriptionList(String subscription_list, String errInfo) {
        Engine.record("NativeOnGetSubscriptionList", subscription_list, errInfo);
    }

    @Implementation
    protected static void NativeOnConsumeTransaction(int result, String receipt) {
        Engine.record("NativeOnConsumeTransaction", result, receipt);
    }
}
