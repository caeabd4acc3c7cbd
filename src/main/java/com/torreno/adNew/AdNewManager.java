/*
 * Manages reward video ads across several channels from JSON configuration. initAdConfigs sets up
 * AdUtils, turns AdLog output on only in sandbox mode, and starts MobileAds. initAdRvManager then
 * parses a JSON array into AdRvItemConfig objects and asks AdRvFactory to build one channel per
 * config. That channel list is the state every later call walks: loading caches ads in each
 * channel, readiness is true if any channel has a ready ad, and showing picks one ready item
 * across all channels. Channels only receive Activity lifecycle events when the host calls the
 * forwarding methods here.
 */
package com.torreno.adNew;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.torreno.adNew.adFactory.AdRvFactory;
import com.torreno.adNew.rewardvideo.AdRvChannelBase;
import com.torreno.adNew.rewardvideo.AdRvItemBase;
import com.torreno.adNew.rewardvideo.AdRvItemConfig;
import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNewManager {

    private final String TAG = "Ad_New_Manager";

    private static AdNewManager mInstance;
    /**
     * mActivity holds whichever activity the most recent init method was given, and it is the
     * activity handed to AdRvFactory when channels are built.
     */
    private Activity mActivity;
    /**
     * Holds the channels built from m_adRvItemConfigsArray. Only non-null factory results are
     * kept, so this list can be shorter than the config list.
     */
    private ArrayList<AdRvChannelBase> m_adRvChannelArray;
    private ArrayList<AdRvItemConfig> m_adRvItemConfigsArray;

    private AdNewManager() {
        m_adRvChannelArray = new ArrayList<AdRvChannelBase>();
        m_adRvItemConfigsArray = new ArrayList<AdRvItemConfig>();
    }

    public static AdNewManager getInstance() {
        if(mInstance == null) {
            mInstance = new AdNewManager();
        }
        return mInstance;
    }

    /**
     * Initialize all ad settings
     * @param activity
     * @param adConfigs
     */
    public void initAdConfigs(Activity activity, String adConfigs) {
        try {
            mActivity = activity;
            AdUtils.initAdUtils(activity);
            if(AdUtils.isInSandBoxMode()) {
                AdLog.enableShowLog();
            }
            else {
                AdLog.disableShowLog();
            }
            JSONObject adConfigObject = new JSONObject(adConfigs);
            String adAppId = adConfigObject.getString("admobAppId");
            if(adAppId != null) {
                MobileAds.initialize(mActivity);
            }
        }
        catch (JSONException jsonException) {
            AdLog.print(TAG,"Error! Ad Configs initialize failed!");
            jsonException.printStackTrace();
        }
    }

    /**
     * Initialize all reward video ads items
     * @param configsJson
     */
    public void initAdRvManager(Activity activity, String configsJson) {
        AdLog.print(TAG,"Start to initialize rv configs!");
        AdLog.print(TAG,"rv config Json is " + configsJson);

        // Parsed configs are appended to whatever is left from earlier calls, and initAdRvItems
        // then builds a channel for every config in the list.
        mActivity = activity;
        initAdRvConfigs(configsJson);
        try {
            // An empty or unparseable configsJson leaves the config list empty, so no channels are
            // built.
            if(m_adRvItemConfigsArray.size() > 0) {
                AdLog.print(TAG,"Load rv configs success! Config size is " + m_adRvItemConfigsArray.size());
                initAdRvItems();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdRvConfigs(String configsJson) {
        try {
            JSONArray jsonArray = new JSONArray(configsJson);
            AdLog.print(TAG,"initAdRvConfigs and current object number is " + jsonArray.length());
            // An entry whose initConfig returns false is dropped. A JSONException, for example
            // from a non-object entry, ends the loop, and configs added before it are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                AdLog.print(TAG,"create one rv item config!!");
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdRvItemConfig rvItemConfig =new AdRvItemConfig();
                if(rvItemConfig.initConfig(jsonObject)) {
                    m_adRvItemConfigsArray.add(rvItemConfig);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAdRvItems() {
        for(AdRvItemConfig adRvItemConfig : m_adRvItemConfigsArray) {
            AdRvChannelBase adRvChannelBase = AdRvFactory.getInstance().createRvChannelAndItem(mActivity, adRvItemConfig);
            if(adRvChannelBase != null) {
                m_adRvChannelArray.add(adRvChannelBase);
            }
        }
    }

    public void loadRvAdInAllChannels() {
        try {
            // An exception from one channel ends the loop, so later channels do not cache on this
            // call.
            for(AdRvChannelBase adRvChannelBase : m_adRvChannelArray) {
                adRvChannelBase.cacheAllRewardVideo();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any channel reports ready; with no channels, or after an exception,
     * it returns false.
     */
    public boolean isRvAdReady() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                if(adRvChannelBase.isAdReady()) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses one ready item across all channels, and a lower getPriority value wins. Once a
     * candidate exists, a channel with no ready item is skipped. Example: A's item has priority 2,
     * B's has 1, and C has none. A is taken first; B replaces it because 1 is not above 2; C is
     * skipped; so B's item is shown.
     */
    public void showRewardVideo() {
        AdRvItemBase rewardVideoItem = null;
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                AdRvItemBase adRvItemBase = adRvChannelBase.getReadyItemWithHighPriority();
                if(rewardVideoItem != null &&
                        (adRvItemBase == null || adRvItemBase.getPriority() > rewardVideoItem.getPriority())) {
                    continue;
                }

                // On equal priority, nextInt(10) yields 0 to 9, and only 0 to 4 replace the
                // current pick. Each later tied item therefore takes over with chance one half.
                if(rewardVideoItem != null && adRvItemBase != null &&
                        adRvItemBase.getPriority() == rewardVideoItem.getPriority()) {
                    Random random = new Random();
                    int num = random.nextInt(10);
                    if(num >= 5) {
                        continue;
                    }
                }
                rewardVideoItem = adRvItemBase;
            }
            // If no channel has a ready item, nothing is shown and every channel is asked to cache
            // again.
            if(rewardVideoItem != null) {
                rewardVideoItem.showRewardVideo();
            }
            else {
                loadRvAdInAllChannels();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle forwarder walks the channels in creation order. An exception from one channel
     * ends the walk, so later channels miss that event.
     */
    public void onPause() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                adRvChannelBase.onPause();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                adRvChannelBase.onResume();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                adRvChannelBase.onStart();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                adRvChannelBase.onStop();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                adRvChannelBase.onDestroy();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        try {
            for (AdRvChannelBase adRvChannelBase: m_adRvChannelArray) {
                adRvChannelBase.onBackPressed();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
