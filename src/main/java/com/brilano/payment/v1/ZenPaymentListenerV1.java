package com.brilano.payment.v1;

import java.util.Map;

/**
 * Results of a V1 payment channel: 0 completed, 1 failed, 2 cancelled.
 */
public interface ZenPaymentListenerV1 {
    public void onPurchaseFinished(int result, ZenPaymentPurchaseDataV1 purchase_data, String error_msg);
    public void onVerifyFinished(int result, ZenPaymentPurchaseDataV1 purchase_data, String error_msg);
    /**
     * sku_data is keyed by String; result uses the same codes as the other two callbacks.
     */
    public void onReceiveProducts(int result, Map<String, ZenPaymentSkuDataV1> sku_data, String error_msg);
}
