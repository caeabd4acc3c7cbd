/*
 * Stand-in for PubMatic OpenWrap's AdMob adapters: the banner adapter, a type only (its class keys
 * the network extras of an ad request).
 */
package com.google.ads.mediation.openwrap;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class AdMobOpenWrapBannerCustomEventAdapter implements MediationAdapter {
}
