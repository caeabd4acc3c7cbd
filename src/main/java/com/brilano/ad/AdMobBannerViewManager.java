/*
 * Holds the banner controllers sorted by descending priority and shows the banner of the
 * highest-priority one that has loaded. Every best-controller lookup also reloads controllers that
 * failed. showBanner, onOrientationChanged and onCacheSucceeded each first switch to the current
 * best controller, hiding the previous one, before acting. The orientation flags set by showBanner
 * and cleared by hideBanner tell onCacheSucceeded whether a show is pending.
 */
package com.brilano.ad;

import com.torreno.ad.AdmobBannerViewController;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class AdMobBannerViewManager {
    public void insertItem(AdmobBannerViewController controller, int priority) {
        AdmobBannerViewItem item = new AdmobBannerViewItem(controller, priority);

        int i = 0;
        // Skips past every item whose priority is at least the new one, so the order is descending
        // and ties keep insertion order: inserting 4 into [5, 3, 3] lands at index 1, while
        // inserting 3 lands at the end.
        for (; i < m_data.size() && m_data.get(i).getPriority() >= item.getPriority(); i++) {
        }

        m_data.add(i, item);
    }

    public boolean isBannerAdReady() {
        return null != getBestController();
    }

    public void showBanner(boolean landscapeSupported, boolean portraitSupported) {
        AdmobBannerViewController bestController = getBestController();
        if (m_currentController != bestController) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }

            m_currentController = bestController;
        }

        // The flags are stored before the null check, so if nothing has loaded yet, a later
        // onCacheSucceeded shows the banner with these settings.
        setOrientationSettings(landscapeSupported, portraitSupported);

        m_currentController = getBestController();
        if (null == m_currentController) {
            ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
            return;
        }

        m_currentController.showBannerAd(landscapeSupported, portraitSupported);
    }

    public void onOrientationChanged() {
        AdmobBannerViewController bestController = getBestController();
        if (m_currentController != bestController) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }

            m_currentController = bestController;
        }

        if (null == m_currentController) {
            ZenLog.print(TAG, "[banner_orientationChanged], the banner ad has not been loaded.");
            return;
        }

        m_currentController.onOrientationChanged();
    }

    public void hideBanner() {
        // Clearing the flags stops onCacheSucceeded from showing a banner until the next
        // showBanner.
        unsetOrientationSettings();
        m_currentController = null;
        hideAllBanner();
    }

    public void setBannerPosition(int pos) {
        for (int i = 0; i < m_data.size(); i++) {
            m_data.get(i).getController().setBannerPosition(pos);
        }
    }

    public void setBannerAnimationInterval(int interval) {
        for (int i = 0; i < m_data.size(); i++) {
            m_data.get(i).getController().setBannerAnimationInterval(interval);
        }
    }

    public boolean getLandscapeSupported() {
        return m_landscapeSupported;
    }

    public boolean getPortraitSupported() {
        return m_portraitSupported;
    }

    /**
     * The unit id is not used; the banner shown is whatever getBestController picks from the
     * priority order.
     */
    public void onCacheSucceeded(String admobUnitId) {
        AdmobBannerViewController bestController = getBestController();
        if (m_currentController != bestController) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }

            m_currentController = bestController;
        }

        if (null == m_currentController) {
            ZenLog.print(TAG, "the current controller should not be null");
            return;
        }

        // Both flags false means no show is pending, so a load that finishes while hidden only
        // updates m_currentController.
        if (m_landscapeSupported || m_portraitSupported) {
            m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
        }
    }

    /**
     * Entries follow m_data order, highest priority first: 1 for a loaded controller and 0
     * otherwise, e.g. [0, 1] when only the second-ranked unit has loaded.
     */
    int[] queryBannerAdStateByChannel() {
        int[] results = new int[m_data.size()];
        for (int i = 0; i < m_data.size(); i++) {
            results[i] = m_data.get(i).getController().cacheSucceeded() ? 1 : 0;
        }

        return results;
    }

    /**
     * Scans every item: the first loaded controller in priority order wins. Every other controller
     * that reports a failed cache, whether before or after the winner, gets loadBannerAd(), so
     * each lookup retries failed units. Returns null when none has loaded.
     */
    private AdmobBannerViewController getBestController() {
        AdmobBannerViewController theBestController = null;
        for (int i = 0; i < m_data.size(); i++) {
            AdmobBannerViewController controller = m_data.get(i).getController();
            if (controller.cacheSucceeded() && theBestController == null) {
                ZenLog.print(TAG, "admob banner unit [" + controller.getAdmobUnitId() + "] with priority (" + m_data.get(i).getPriority() + ") is chosen");
                theBestController = controller;
            }
            else {
                if (controller.cacheFailed()) {
                    controller.loadBannerAd();
                }
            }
        }

        return theBestController;
    }

    private void setOrientationSettings(boolean landscapeSupported, boolean portraitSupported) {
        m_landscapeSupported = landscapeSupported;
        m_portraitSupported = portraitSupported;
    }

    private void unsetOrientationSettings() {
        m_landscapeSupported = false;
        m_portraitSupported = false;
    }

    void hideAllBanner() {
        for (int i = 0; i < m_data.size(); i++) {
            m_data.get(i).getController().hideBannerAd();
        }
    }

    /**
     * Kept in descending priority order by insertItem; getBestController and the index-based
     * results rely on it.
     */
    private ArrayList<AdmobBannerViewItem> m_data = new ArrayList<AdmobBannerViewItem>();

    private static final String TAG = "adchannel_admob";

    /**
     * Controller whose banner is shown or requested; null after hideBanner or while nothing has
     * loaded.
     */
    private AdmobBannerViewController m_currentController;
    private boolean m_landscapeSupported = false;
    private boolean m_portraitSupported = false;
}
