/*
 * Manages maxReborn banner controllers in a list sorted by descending priority, showing one banner
 * and hiding the previous one when the choice changes. Unlike a selection based on cache success,
 * getBestController returns the top entry's controller whenever the list is non-empty, so showing,
 * orientation changes and cache successes always target that controller. The orientation flags set
 * by showBanner and cleared by hideBanner let onCacheSucceeded redisplay the banner while it
 * should be visible.
 */
package com.brilano.ad;

import com.torreno.ad.MaxRebornBannerViewController;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class MaxRebornBannerViewManager {
    private static final String TAG = "adchannel_maxReborn";
    /**
     * Sorted by descending priority; index 0 is the controller that selection returns.
     */
    private ArrayList<MaxRebornBannerViewItm> m_data = new ArrayList<MaxRebornBannerViewItm>();
    /**
     * Chosen controller; null after hideBanner or while the list is empty.
     */
    private MaxRebornBannerViewController m_currentController;
    private boolean m_landscapeSupported = false;
    private boolean m_portraitSupported = false;

    /**
     * Inserts before the first lower priority: [3,1] plus a new 3 gives [3,3,1] with the new entry
     * at index 1.
     */
    public void insertItem(MaxRebornBannerViewController controller, int priority){
        MaxRebornBannerViewItm newItem = new MaxRebornBannerViewItm(controller, priority);
        int i = 0;
        for(; i < m_data.size(); ++i){
            if(m_data.get(i).getPriority() < newItem.getPriority()){
                break;
            }
        }
        m_data.add(i, newItem);
    }

    /**
     * True whenever at least one entry exists, since selection returns the top controller
     * regardless of cache state.
     */
    public boolean isBannerAdReady(){
        return getBestController() != null;
    }

    public void showBanner(boolean is_landscape_supported, boolean is_portrait_supported){
        MaxRebornBannerViewController newController = getBestController();
        if(m_currentController != newController) {
            if (m_currentController != null) {
                m_currentController.hideBannerAd();
            }
            m_currentController = newController;
        }

        // Flags are stored before the banner is shown so a later onCacheSucceeded repeats the
        // display with the same orientations.
        setOrientationSettings(is_landscape_supported, is_portrait_supported);

        newController = getBestController();
        m_currentController = newController;

        // Reached only when no entry has been inserted.
        if (m_currentController == null) {
            ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
            return;
        }

        m_currentController.showBannerAd(is_landscape_supported, is_portrait_supported);
    }

    public void onOrientationChanged(){
        MaxRebornBannerViewController newController = getBestController();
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
     * Flags are cleared first so later cache successes do not redisplay; then every controller is
     * hidden.
     */
    public void hideBanner(){
        unsetOrientationSettings();
        m_currentController = null;
        hideAllBanner();
    }

    public void setBannerPosition(int position) {
        for(int i = 0; i < m_data.size(); ++i) {
            MaxRebornBannerViewItm item = m_data.get(i);
            item.getController().setBannerPosition(position);
        }
    }

    public void setBannerAnimationInterval(int interval) {
        for(int i = 0; i < m_data.size(); ++i) {
            MaxRebornBannerViewItm item = m_data.get(i);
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
     * Because selection keeps returning the top controller, each success re-shows that same
     * controller while a flag is set.
     */
    public void onCacheSucceeded(String unitId){
        MaxRebornBannerViewController newController = getBestController();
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

        // Both flags are false after hideBanner, so nothing is displayed then.
        if(m_landscapeSupported || m_portraitSupported){
            m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
        }
    }

    int[] queryBannerAdStateByChannel(){
        int[] states = new int[m_data.size()];
        // every unit is reported as loaded
        for(int i = 0; i < m_data.size(); i++){
            states[i] = 1;
        }
        return states;
    }

    /**
     * The loop still logs the first unit with a successful cache and restarts every failed
     * controller; with an empty list it returns null.
     */
    private MaxRebornBannerViewController getBestController(){
        MaxRebornBannerViewController result = null;
        for(int i = 0; i < m_data.size(); ++i){
            MaxRebornBannerViewController controller = m_data.get(i).getController();
            if(controller.cacheSucceeded() && result == null){
                ZenLog.print(TAG, "maxReborn banner unit [" + controller.getMaxRebornUnitId() + "] with priority" +
                        " (" + m_data.get(i).getPriority() + ") is chosen");
                result = controller;
            }else if(controller.cacheFailed()){
                controller.loadBannerAd();
            }
        }
        // the highest-priority unit is always used, loaded or not
        if(m_data!=null && m_data.size()!=0) {
            return m_data.get(0).getController();
        }else {
            return result;
        }
    }

    private void setOrientationSettings(boolean is_landscape_supported, boolean is_portrait_supported){
        m_landscapeSupported = is_landscape_supported;
        m_portraitSupported = is_portrait_supported;
    }

    private void unsetOrientationSettings(){
        m_landscapeSupported = false;
        m_portraitSupported = false;
    }

    /**
     * Hides every controller in list order, including ones never shown.
     */
    void hideAllBanner(){
        for(int i = 0; i < m_data.size(); ++i){
            MaxRebornBannerViewItm item = m_data.get(i);
            item.getController().hideBannerAd();
        }
    }
}
