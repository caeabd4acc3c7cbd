/*
 * Stand-in for Google Mobile Ads (play-services-ads): a mediation adapter that takes network extras.
 */
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
