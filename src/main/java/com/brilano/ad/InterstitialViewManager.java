/*
 * Manages a priority-ordered list of interstitial controllers, delegating cache scheduling to an
 * interchangeable strategy object and relaying load and display events to listeners and the ad
 * channel. Each strategy is built with this manager and drives controllers through its visitor
 * methods, which walk the shared list by state, by unit id or by neighbour position. setStrategy
 * picks the active strategy; cache and recache start caching, and the onCache and onAd callbacks
 * first inform the strategy, then report outward. getController returns the first ready unit for
 * display.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialViewManager {
    /**
     * Predicate that the two-argument visitData uses to decide which items reach the visitor.
     */
    public interface DataItemAsserter{
        boolean assertDataItem(InterstitialViewItem dataItem);
    }

    /**
     * Action applied to each selected item; recache uses one to reset every controller.
     */
    public interface DataItemVisitor{
        void visitDataItem(InterstitialViewItem dataItem);
    }

    /**
     * Sorted by descending priority; equal priorities keep insertion order, and positions match
     * the arrays from getIndicesOfLoadedUnits.
     */
    private ArrayList<InterstitialViewItem> m_data = new ArrayList<>();
    /**
     * Only changed and read through its three accessors; this class does not branch on it.
     */
    private boolean m_hasAdShownWhenReady = false;
    /**
     * Starts at the constants' invalid flag and returns to it on unsetFlag; the callbacks take
     * their flag as a parameter and do not read this field.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();
    /**
     * Round count and interval start at the constants' defaults; setCacheConfigs replaces them and
     * the getters expose them.
     */
    private int m_cacheRoundNum = ZenConstants.getDefaultValueCacheRoundNum();
    private int m_cacheInterval = ZenConstants.getDefaultValueCacheInterval();

    /**
     * All strategy objects are created once with this manager; setStrategy only switches which
     * instance m_strategy refers to.
     */
    private AdCacheSynchronouslyStrategy m_syncStrategy = new AdCacheSynchronouslyStrategy(this);
    private AdCacheAsynchronouslyStrategy m_asyncStrategy = new AdCacheAsynchronouslyStrategy(this);
    private AdCacheSyncUntilAllDoneStrategy m_syncUntilAllDoneStrategy = new AdCacheSyncUntilAllDoneStrategy(this);
    private AdCacheAsyncOnceAsWholeStrategy m_asyncOnceAsWholeStrategy = new AdCacheAsyncOnceAsWholeStrategy(this);
    private AdCacheAsyncWithConfigStrategy m_asyncWithConfigStrategy = new AdCacheAsyncWithConfigStrategy(this);
    private AdCacheSynchronouslyOnceRoundStrategy m_syncOnceRoundStrategy = new AdCacheSynchronouslyOnceRoundStrategy(this);
    private AdCacheWithConfigStrategy m_cacheWithConfigStrategy = new AdCacheWithConfigStrategy(this);
    /**
     * Async-with-config stays in effect until setStrategy selects another.
     */
    private AdCacheStrategy m_strategy = m_asyncWithConfigStrategy;

    private String m_adChannelName = null;
    private boolean m_isSDKInitialized = false;

    public InterstitialViewManager(String adChannelName){
	    m_adChannelName = adChannelName;
        m_isSDKInitialized = false;
    }
    
    /**
     * Same ordering as the banner managers: inserted before the first lower priority, so [4,2]
     * plus a new 2 lands at index 2, after the existing 2.
     */
    void insertItem(InterstitialViewController controller, int priority){
        InterstitialViewItem newItem = new InterstitialViewItem(controller, priority);
        int i = 0;
        for(; i < m_data.size(); ++i){
            if(m_data.get(i).getPriority() < newItem.getPriority()){
                break;
            }
        }

        m_data.add(i, newItem);
    }

    /**
     * Scans in priority order and returns the first ready controller, or null; unlike the banner
     * selection it starts no reloads.
     */
    public InterstitialViewController getController(){
        for(int i = 0; i < m_data.size(); ++i){
            InterstitialViewController result = m_data.get(i).getController();
            if(result.isReady()){
                ZenLog.print(m_adChannelName, "ad interstitial unit [" + result.getAdUnitId() + "] with priority" +
                        " (" + m_data.get(i).getPriority() + ") is chosen.");
                return result;
            }
        }
        return null;
    }

    public void setHasAdShownWhenReady(){
	    m_hasAdShownWhenReady = true;
    }

    public void unsetHasAdShownWhenReady(){
	    m_hasAdShownWhenReady = false;
    }

    public boolean getHasAdShownWhenReady(){
	    return m_hasAdShownWhenReady;
    }

    /**
     * Returns a 0/1 flag per list position rather than index values, e.g. [0,1,1] when only the
     * top unit is not ready.
     */
    public int[] getIndicesOfLoadedUnits(){
        int[] result = new int[m_data.size()];
        for(int i = 0; i < m_data.size(); ++i){
            InterstitialViewController controller = m_data.get(i).getController();
            result[i] = controller.isReady() ? 1 : 0;
        }
        return result;
    }

    public void setFlag(int flag){
        m_flag = flag;
    }

    public void unsetFlag(){
        m_flag = ZenConstants.getInvalidAdFlag();
    }

    public int getFlag(){
        return m_flag;
    }

    /**
     * Any value not listed logs and leaves the current strategy unchanged; a null argument throws
     * NullPointerException from the enum switch.
     */
    public void setStrategy(AD_CACHE_STRATEGY newStrategy){
        switch (newStrategy){
            case AD_CACHE_STRATEGY_SYNC:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC\" is adopted.");
                m_strategy = m_syncStrategy;
                break;
            case AD_CACHE_STRATEGY_SYNC_ONCE_ROUND:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC_ONCE_ROUND\" is adopted.");
                m_strategy = m_syncOnceRoundStrategy;
                break;
            // these strategies all fall back to the async-with-config strategy
            case AD_CACHE_STRATEGY_ASYNC:
            case AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE:
            case AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
                m_strategy = m_asyncWithConfigStrategy;
                break;
            case AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE\" is adopted.");
                m_strategy = m_asyncOnceAsWholeStrategy;
                break;
            case AD_CACHE_STRATEGY_CACHE_WITH_CONFIG:
                ZenLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_CACHE_WITH_CONFIG\" is adopted.");
                m_strategy = m_cacheWithConfigStrategy;
                break;
            default:
                ZenLog.print(m_adChannelName, "incorrect strategy");
                break;
        }
    }

    /**
     * The threshold is passed to every controller, in seconds.
     */
    public void reloadOutOfDateAds(final int outOfDateInSeconds) {
        // Every controller receives the same threshold, whatever its current state.
        for (int i = 0; i < m_data.size(); i++) {
            InterstitialViewController controller = m_data.get(i).getController();
            ZenLog.print(m_adChannelName, "try to reload out-of-date ads, adUnit: " + controller.getAdUnitId());
            controller.reloadOutOfDateAds(outOfDateInSeconds);
        }
    }

    /**
     * Stored as given and read back only through getCacheRoundNum and getCacheInterval.
     */
    public void setCacheConfigs(int round_number, int interval){
        m_cacheRoundNum = round_number;
        m_cacheInterval = interval;
    }

    public void cache(){
        m_strategy.cache();
    }

    /**
     * Every controller is reset before the strategy's cache runs, so caching starts over from
     * reset units.
     */
    public void recache(){
        visitData(new DataItemVisitor() {
            @Override
            public void visitDataItem(InterstitialViewItem dataItem) {
                InterstitialViewController controller = dataItem.getController();
                ZenLog.print(controller.getAdChannelName(), "ad unit (unit id: " + controller.getAdUnitId()
                        + ", priority: " + dataItem.getPriority() + ") will be reset.");
                controller.reset();
            }
        });
        m_strategy.cache();
    }

    /**
     * Only the strategy is told; the failed finish notice to the channel is sent by onADError.
     */
    public void onAdFailedToDisplay(String adUnitId, int flag){
        m_strategy.onAdFailedToDisplay(adUnitId);
    }

    /**
     * The strategy reacts first, so the loaded-unit flags sent to the listener reflect its
     * handling; the channel then gets a succeeded finish.
     */
    public void onAdDisplayed(String adUnitId, int flag){
        m_strategy.onAdDisplayed(adUnitId);
        int[] loadedUnits = getIndicesOfLoadedUnits();
        ZenInterstitialAdListener.onShowAdSucceeded(m_adChannelName, flag, adUnitId, loadedUnits);
        ZenSDKAdChannel.Notify_OnAdFinished(m_adChannelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
    }

    public void onADError(int flag){
        ZenSDKAdChannel.Notify_OnAdFinished(m_adChannelName,
                flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
    }

    public void onCacheStarted(String unitId){
        ZenInterstitialAdListener.onTryLoadAd(m_adChannelName, unitId);
    }

    /**
     * Strategy first, then the success report with the load time.
     */
    public void onCacheSucceeded(String adUnitId, int loadTime){
        m_strategy.onCacheSucceeded(adUnitId);
        ZenAdUtils.doOnLoadAdSucceeded(m_adChannelName, adUnitId, loadTime);
    }

    /**
     * The strategy sees the failure before the listener receives the error text.
     */
    public void onCacheFailed(String adUnitId, String error){
        m_strategy.onCacheFailed(adUnitId);
        ZenInterstitialAdListener.onLoadAdFailed(m_adChannelName, adUnitId, error);
    }

    /**
     * A null visitor does nothing; items are visited in priority order.
     */
    public void visitData(DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        for(InterstitialViewItem item : m_data){
            dataItemVisitor.visitDataItem(item);
        }
    }

    /**
     * Both arguments must be non-null, otherwise nothing is visited.
     */
    public void visitData(DataItemAsserter dataItemAsserter, DataItemVisitor dataItemVisitor){
        if(null == dataItemAsserter || null == dataItemVisitor)
            return;

        for(InterstitialViewItem item : m_data){
            if(dataItemAsserter.assertDataItem(item)){
                dataItemVisitor.visitDataItem(item);
            }
        }
    }

    /**
     * Visits only controllers still in their initial state.
     */
    public void visitInitialData(DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        visitData(new DataItemAsserter() {
            @Override
            public boolean assertDataItem(InterstitialViewItem dataItem) {
                return dataItem.getController().isInStateInitial();
            }
        }, dataItemVisitor);
    }

    /**
     * Visits controllers that are initial or still loading, skipping ready and failed ones.
     */
    public void visitInitialOrLoadingData(DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        visitData(new DataItemAsserter() {
            @Override
            public boolean assertDataItem(InterstitialViewItem dataItem) {
                InterstitialViewController controller = dataItem.getController();
                return controller.isInStateInitial() || controller.isInStateLoading();
            }
        }, dataItemVisitor);
    }

    /**
     * Visits at most the first item whose unit id matches; adUnitId must be non-null because
     * equals is called on it.
     */
    public void visitDataItem(String adUnitId, DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        for(InterstitialViewItem item : m_data){
            if(adUnitId.equals(item.getController().getAdUnitId())){
                dataItemVisitor.visitDataItem(item);
                break;
            }
        }
    }

    /**
     * An out-of-range index logs and returns without visiting.
     */
    public void visitDataItem(int index, DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        if(index < 0 || index >= m_data.size()){
            ZenLog.print(m_adChannelName, "the index is incorrect, check it out.");
            return;
        }

        dataItemVisitor.visitDataItem(m_data.get(index));
    }

    /**
     * Wraps around: with three items, a match at index 2 visits index 0; with a single item, the
     * match visits itself.
     */
    public void visitNextDataItem(String adUnitId, DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        for(int i = 0; i < m_data.size(); ++i){
            if(adUnitId.equals(m_data.get(i).getController().getAdUnitId())){
                int next = i + 1;
                if(next == m_data.size()){
                    next = 0;
                }
                dataItemVisitor.visitDataItem(m_data.get(next));
                break;
            }
        }
    }

    /**
     * No wrap: a match on the last item visits nothing.
     */
    public void visitNextDataItemLinearly(String adUnitId, DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        for(int i = 0; i < m_data.size(); ++i){
            if(adUnitId.equals(m_data.get(i).getController().getAdUnitId())){
                int next = i + 1;
                if(next != m_data.size()){
                    dataItemVisitor.visitDataItem(m_data.get(next));
                }
                break;
            }
        }
    }

    /**
     * Starting after the match and wrapping, it recurses from each non-initial neighbour until an
     * initial one is visited.
     */
    public void visitNextInitialDataItem(String adUnitId, DataItemVisitor dataItemVisitor){
        if(null == dataItemVisitor)
            return;

        for(int i = 0; i < m_data.size(); ++i){
            if(adUnitId.equals(m_data.get(i).getController().getAdUnitId())){
                int next = i + 1;
                if(next == m_data.size()){
                    next = 0;
                }
                InterstitialViewItem nextItem = m_data.get(next);
                if(nextItem.getController().isInStateInitial()){
                    dataItemVisitor.visitDataItem(nextItem);
                }else{
                    visitNextInitialDataItem(nextItem.getController().getAdUnitId(), dataItemVisitor);
                }
                break;
            }
        }
    }

    /**
     * Single-placement controllers are checked unit by unit and keyed by each ready unit; others
     * by their ad unit id. On duplicate keys, the later, lower-priority controller overwrites the
     * earlier.
     */
    public HashMap<String, ZenShowAdProtocal> getLoadedUnitIds(){
        HashMap<String, ZenShowAdProtocal> result = new HashMap<>();

        for(int i = 0; i < m_data.size(); ++i){
            InterstitialViewController controller = m_data.get(i).getController();
            if(controller.getSinglePlacement()) {
                for(int j = 0; j < controller.getUnits().length; ++j){
                    if(controller.isReady(controller.getUnits()[j]))
                        result.put(controller.getUnits()[j], controller);
                }
            }else{
                if(controller.isReady())
                    result.put(controller.getAdUnitId(), controller);
            }
        }

        return result;
    }

    public String getAdChannelName(){
	    return m_adChannelName;
    }

    public int getCacheRoundNum() {
        return m_cacheRoundNum;
    }

    public int getCacheInterval() {
        return m_cacheInterval;
    }

    public int getDataItemCount(){
        return m_data.size();
    }

    public boolean isSDKInitialized() {
        return m_isSDKInitialized;
    }

    public void setSDKInitialized(boolean m_isSDKInitialized) {
        this.m_isSDKInitialized = m_isSDKInitialized;
    }

    /**
     * Returns the internal list itself, so a caller changing it changes the ordering that
     * selection relies on.
     */
    public ArrayList<InterstitialViewItem> getControllers() {
        return m_data;
    }
}
