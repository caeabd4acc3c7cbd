/*
 * Holds MaxReborn reward-video items in ascending priority order, using the same tie rule as the
 * Admob channel, and supplies its own channel name for callbacks. It does not override the
 * lifecycle methods, so the channel's pause, resume and destroy reach none of its items.
 */
package com.torreno.adNew.rewardvideo;

import android.app.Activity;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdRvChannelMaxReborn extends AdRvChannelBase {

    private final String TAG = "Ad_Rv_Channel_MaxReborn";

    public AdRvChannelMaxReborn() {
        super();
        AdLog.print(TAG, "Create rv channel maxReborn!");
    }

    /**
     * This takes an Activity rather than a Context, and the factory passes its Activity straight
     * through.
     */
    public void insertAdRvItem(Activity activity, AdRvItemConfig adRvItemConfig) {
        AdRvItemMaxReborn adRvItemMaxReborn = new AdRvItemMaxReborn(activity,
                adRvItemConfig.getUnitId(),
                adRvItemConfig.getPriority(),
                this,
                adRvItemConfig.getDelayToNextCache(),
                adRvItemConfig.getTryCacheTimes(),
                adRvItemConfig.getExpireTime());

        // Example: with priorities [2, 4], a new 4 gets index 2, after the existing 4, and a new 0
        // gets index 0.
        int insertIndex = 0;
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            if (adRvItemMaxReborn.getPriority() < adRvItem.getPriority()) {
                break;
            }
            ++insertIndex;
        }

        AdLog.print(TAG, "Insert rv ad item MaxReborn! Insert index is " + insertIndex);
        m_adRvItemArray.add(insertIndex, adRvItemMaxReborn);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameMaxReborn();
    }
}
