/*
 * Stand-in for Google Play Billing (com.android.billingclient): the callback interface the stand-in
 * BillingClient answers on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
