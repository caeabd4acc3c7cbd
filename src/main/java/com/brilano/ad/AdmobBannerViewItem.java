package com.brilano.ad;

import com.torreno.ad.AdmobBannerViewController;

/**
 * Pairs an AdMob banner controller with its priority; both are fixed at construction.
 */
class AdmobBannerViewItem {
    /**
     * Neither value is checked; a null controller is stored as given.
     */
    public AdmobBannerViewItem(AdmobBannerViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public AdmobBannerViewController getController() {
        return m_controller;
    }

    /**
     * Only stored here; this class never orders items by it.
     */
    public int getPriority() {
        return m_priority;
    }

    private final AdmobBannerViewController m_controller;
    private final int m_priority;
}
