/*
 * Stand-in for Google Mobile Ads (play-services-ads): a mediation adapter (a type only).
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdapter extends MediationExtrasReceiver {
}
