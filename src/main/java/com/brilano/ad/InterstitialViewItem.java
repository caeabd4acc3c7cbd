package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;

/**
 * Pairs an interstitial controller with the priority that orders it within
 * InterstitialViewManager; both are fixed at construction.
 */
public class InterstitialViewItem {
    /**
     * Neither argument is checked; a null controller shows up only when getController's result is
     * used.
     */
    public InterstitialViewItem(InterstitialViewController controller, int priority) {
        m_controller = controller;
        m_priority = priority;
    }

    public InterstitialViewController getController() {
        return m_controller;
    }

    public int getPriority() {
        return m_priority;
    }

    private final InterstitialViewController m_controller;
    private final int m_priority;
}
