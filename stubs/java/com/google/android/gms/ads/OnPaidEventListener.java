/*
 * Stand-in for Google Mobile Ads (play-services-ads): told of the revenue of a shown ad.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
