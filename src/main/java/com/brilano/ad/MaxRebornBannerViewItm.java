/*
 * Pairs a banner controller with an integer priority; both are final, and the manager sorts these
 * entries from highest to lowest priority.
 */
package com.brilano.ad;

import com.torreno.ad.MaxRebornBannerViewController;

class MaxRebornBannerViewItm {
    private final MaxRebornBannerViewController m_controller;
    private final int m_priority;

    public MaxRebornBannerViewItm(MaxRebornBannerViewController controller, int priority){
        m_controller = controller;
        m_priority = priority;
    }

    public MaxRebornBannerViewController getController(){
        return m_controller;
    }

    public int getPriority(){
        return m_priority;
    }
}
