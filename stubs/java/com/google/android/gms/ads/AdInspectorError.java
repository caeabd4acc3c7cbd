/*
 * Stand-in for Google Mobile Ads (play-services-ads): the error the ad inspector may close with.
 */
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
