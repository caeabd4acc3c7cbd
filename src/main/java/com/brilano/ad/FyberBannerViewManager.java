/*
 * Keeps Fyber banner controllers in a list sorted by descending priority and shows the banner of
 * the highest-priority controller whose cache succeeded. Showing, orientation changes and cache
 * successes each pick the best controller again, hide the previous one if it changed, then show or
 * notify the new one. The landscape and portrait flags set by showBanner and cleared by hideBanner
 * are shared state: onCacheSucceeded shows a newly loaded banner only while one of them is set.
 */
package com.brilano.ad;

import com.torreno.ad.FyberBannerViewController;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class FyberBannerViewManager {
    private static final String TAG = "adchannel_fyber";
    /**
     * Sorted by descending priority, so index 0 holds the highest; equal priorities keep insertion
     * order.
     */
    private ArrayList<FyberBannerViewItem> m_data = new ArrayList<FyberBannerViewItem>();
    /**
     * Controller currently chosen for display; null after hideBanner or when nothing has loaded.
     */
    private FyberBannerViewController m_currentController;
    private boolean m_landscapeSupported = false;
    private boolean m_portraitSupported = false;

    /**
     * Inserts before the first entry with a lower priority, so ties go after existing equals:
     * [5,3,1] plus a new 3 stops at index 2, giving [5,3,3,1].
     */
    public void insertItem(FyberBannerViewController controller, int priority){
        FyberBannerViewItem newItem = new FyberBannerViewItem(controller, priority);
        int i = 0;
        for(; i < m_data.size(); ++i){
            if(m_data.get(i).getPriority() < newItem.getPriority()){
                break;
            }
        }
        m_data.add(i, newItem);
    }

    /**
     * Runs a full selection pass, so checking readiness also restarts loading of failed units.
     */
    public boolean isBannerAdReady(){
        return getBestController() != null;
    }

    public void showBanner(boolean is_landscape_supported, boolean is_portrait_supported){
        FyberBannerViewController newController = getBestController();
        if(m_currentController != newController) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }
            m_currentController = newController;
        }

        // Flags are stored even when nothing is loaded, so a later onCacheSucceeded can still
        // display the banner.
        setOrientationSettings(is_landscape_supported, is_portrait_supported);

        newController = getBestController();
        m_currentController = newController;

        // When no unit is loaded, only the stored flags remain; the banner then appears once a
        // unit finishes caching.
        if (m_currentController == null) {
            ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
            return;
        }

        m_currentController.showBannerAd(is_landscape_supported, is_portrait_supported);
    }

    public void onOrientationChanged(){
        FyberBannerViewController newController = getBestController();
        if(m_currentController != newController) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }
            m_currentController = newController;
        }

        if (m_currentController == null) {
            ZenLog.print(TAG, "[banner_orientationChanged], the banner ad has not been loaded.");
            return;
        }

        m_currentController.onOrientationChanged();
    }

    /**
     * Flags are cleared first so a later cache success does not redisplay anything; every
     * controller is hidden, not only the current one.
     */
    public void hideBanner(){
        unsetOrientationSettings();
        m_currentController = null;
        hideAllBanner();
    }

    public void setBannerPosition(int position) {
        for(int i = 0; i < m_data.size(); ++i) {
            FyberBannerViewItem item = m_data.get(i);
            item.getController().setBannerPosition(position);
        }
    }

    public void setBannerAnimationInterval(int interval) {
        for(int i = 0; i < m_data.size(); ++i) {
            FyberBannerViewItem item = m_data.get(i);
            item.getController().setBannerAnimationInterval(interval);
        }
    }

    public boolean getLandscapeSupported(){
        return m_landscapeSupported;
    }

    public boolean getPortraitSupported(){
        return m_portraitSupported;
    }

    /**
     * Selection runs over all entries, so a success on a lower-priority unit leaves an already
     * loaded higher one in place.
     */
    public void onCacheSucceeded(String unitId){
        FyberBannerViewController newController = getBestController();
        if(m_currentController != newController){
            if(m_currentController != null){
                m_currentController.hideBannerAd();
            }
            m_currentController = newController;
        }

        if(m_currentController == null){
            ZenLog.print(TAG, "the current controller should not be null");
            return;
        }

        // After hideBanner both flags are false, so the loaded banner stays hidden until
        // showBanner is called.
        if(m_landscapeSupported || m_portraitSupported){
            m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
        }
    }

    /**
     * One flag per entry in priority order, e.g. [1,0] when only the top unit has cached.
     */
    int[] queryBannerAdStateByChannel(){
        int[] states = new int[m_data.size()];
        for(int i = 0; i < m_data.size(); i++){
            states[i] = m_data.get(i).getController().cacheSucceeded() ? 1 : 0;
        }
        return states;
    }

    /**
     * Returns the first controller with a successful cache, or null; in the same pass every failed
     * controller is told to load again.
     */
    private FyberBannerViewController getBestController(){
        FyberBannerViewController result = null;
        for(int i = 0; i < m_data.size(); ++i){
            FyberBannerViewController controller = m_data.get(i).getController();
            if(controller.cacheSucceeded() && result == null){
                ZenLog.print(TAG, "Fyber banner unit [" + controller.getFyberUnitId() + "] with priority" +
                        " (" + m_data.get(i).getPriority() + ") is chosen");
                result = controller;
            }else if(controller.cacheFailed()){
                controller.loadBannerAd();
            }
        }
        return result;
    }

    private void setOrientationSettings(boolean is_landscape_supported, boolean is_portrait_supported){
        m_landscapeSupported = is_landscape_supported;
        m_portraitSupported = is_portrait_supported;
    }

    private void unsetOrientationSettings(){
        m_landscapeSupported = false;
        m_portraitSupported = false;
    }

    void hideAllBanner(){
        for(int i = 0; i < m_data.size(); ++i){
            FyberBannerViewItem item = m_data.get(i);
            item.getController().hideBannerAd();
        }
    }
}
