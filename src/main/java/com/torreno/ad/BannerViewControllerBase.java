/*
 * An AdMob AdListener base whose helpers forward banner events to ZenInterstitialAdListener's
 * static methods. m_showBeginTime is set by subclasses, and hide and time reports are dropped
 * while it is 0.
 */
package com.torreno.ad;

import com.google.android.gms.ads.AdListener;

public class BannerViewControllerBase extends AdListener {

    /**
     * 0 means no display has been reported; otherwise it holds the milliseconds time the banner
     * was shown.
     */
    private long m_showBeginTime = 0;

    public void bannerLoadSucceeded(final String channel, final String unitId) {
        ZenInterstitialAdListener.onBannerLoadSucceeded(channel, unitId);
    }

    public void bannerShow(final String channel, final String unitId) {
        ZenInterstitialAdListener.onBannerShow(channel, unitId);
    }

    public void bannerShowSucceeded(final String channel, final String unitId) {
        ZenInterstitialAdListener.onBannerShowSucceeded(channel, unitId);
    }

    public void bannerClicked(final String channel, final String unitId) {
        ZenInterstitialAdListener.onBannerClick(channel, unitId);
    }

    public void bannerClosed(final String channel, final String unitId) {
        ZenInterstitialAdListener.onBannerClosed(channel, unitId);
    }

    public void bannerHide(final String channel, final String unitId) {
        if (m_showBeginTime == 0){
            return;
        }

        ZenInterstitialAdListener.onBannerHide(channel, unitId);
    }

    /**
     * Both times are cast to int, so values beyond the int range lose their high bits.
     */
    public void bannerTime(final long aTime, final long rTime) {
        if (m_showBeginTime == 0){
            return;
        }
        ZenInterstitialAdListener.onBannerTime((int) aTime, (int) rTime);
    }

    public void setShowBeginTime(final long sTime) {
        m_showBeginTime = sTime;
    }

    public long getShowBeginTime() {
        return m_showBeginTime;
    }
}
