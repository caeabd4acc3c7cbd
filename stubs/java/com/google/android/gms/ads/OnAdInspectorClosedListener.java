/*
 * Stand-in for Google Mobile Ads (play-services-ads): told when the ad inspector closes (null: no error).
 */
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
