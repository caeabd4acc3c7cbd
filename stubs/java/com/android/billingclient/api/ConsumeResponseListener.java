/*
 * Stand-in for Google Play Billing (com.android.billingclient): the callback interface the stand-in
 * BillingClient answers on the main looper.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
