package com.torreno.ad;

import android.app.Activity;

/**
 * Implemented by the ad channels that take banner units.
 */
public interface ZenInsertBannerControllerProtocol {
    /**
     * Takes an Activity where the interstitial protocol takes a Context.
     */
    void insertBannerController(Activity activity, String adUnitId, int priority);
}
