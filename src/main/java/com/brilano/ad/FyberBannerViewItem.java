/*
 * Pairs a banner controller with its integer priority; both are final and fixed at construction,
 * so changing a priority needs a new item.
 */
package com.brilano.ad;

import com.torreno.ad.FyberBannerViewController;

class FyberBannerViewItem {
    public FyberBannerViewItem(FyberBannerViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public FyberBannerViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }

    private final FyberBannerViewController m_controller;
    private final int m_priority;
}
