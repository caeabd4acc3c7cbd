/*
 * Builds reward-video channels from item configs through a lazily created singleton, so the
 * process keeps at most one Admob channel and one MaxReborn channel. Each config becomes an item
 * inserted into its partner's channel. The channel object is returned only on the call that
 * creates it, so callers receive each channel once, and later calls for the same partner return
 * null. Configs for any other partner add nothing and also return null.
 */
package com.torreno.adNew.adFactory;

import android.app.Activity;

import com.torreno.adNew.rewardvideo.AdRvChannelAdmob;
import com.torreno.adNew.rewardvideo.AdRvChannelBase;
import com.torreno.adNew.rewardvideo.AdRvChannelMaxReborn;
import com.torreno.adNew.rewardvideo.AdRvItemConfig;
import com.torreno.adNew.util.AdLog;

// support [admob, maxReborn]
public class AdRvFactory {

    private final String TAG = "Ad_Rv_Factory";

    private boolean hasMaxRebornAd;
    private boolean hasAdmobAd;

    private boolean hasFacebookAd;
    private boolean hasApplovinAd;

    private boolean hasIronsourceAd;
    private boolean hasAdcolonyAd;

    private static AdRvFactory mInstance = null;

    private AdRvFactory(){
        hasMaxRebornAd = false;
        hasAdmobAd = false;

        hasFacebookAd = false;
        hasApplovinAd = false;

        hasIronsourceAd = false;
        hasAdcolonyAd = false;

        channelAdmob = null;
        channelMaxReborn = null;
    }

    /**
     * The factory is created on the first call; every later call returns that same factory and
     * with it the same two channels.
     */
    public static AdRvFactory getInstance() {
        if (mInstance == null) {
            mInstance = new AdRvFactory();
        }
        return mInstance;
    }

    private AdRvChannelAdmob channelAdmob;
    private AdRvChannelMaxReborn channelMaxReborn;

    public AdRvChannelBase createRvChannelAndItem(Activity activity, AdRvItemConfig adRvItemConfig) {
        AdRvChannelBase currentAdRvChannel = null;
        switch (adRvItemConfig.getConfigPartner()) {
            case AD_PARTNER_ADMOB:
                AdLog.print(TAG, "Create Admob rv Channel");

                // Example: for two Admob configs in a row, the first call creates the channel,
                // adds one item and returns the channel. The second call skips this block, adds a
                // second item to the same channel and returns null.
                if (!hasAdmobAd) {
                    hasAdmobAd = true;
                    channelAdmob = new AdRvChannelAdmob();
                    currentAdRvChannel = channelAdmob;
                }
                // This check passes whenever the flag above is set, because within this switch the
                // flag and the channel are assigned together.
                if (channelAdmob != null) {
                    AdLog.print(TAG, "Insert Admob rv Item");
                    channelAdmob.insertAdRvItem(activity, adRvItemConfig);
                }
                break;
            case AD_PARTNER_MAXREBORN:
                AdLog.print(TAG, "Create MaxReborn rv Channel");

                if (!hasMaxRebornAd) {
                    hasMaxRebornAd = true;
                    channelMaxReborn = new AdRvChannelMaxReborn();
                    currentAdRvChannel = channelMaxReborn;
                }

                if (channelMaxReborn != null) {
                    AdLog.print(TAG, "Insert MaxReborn rv Item");
                    channelMaxReborn.insertAdRvItem(activity, adRvItemConfig);
                }
                break;
            default:
                break;
        }
        return currentAdRvChannel;
    }
}
