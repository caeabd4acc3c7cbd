/*
 * Holds Admob reward-video items in ascending priority order and forwards activity pause, resume
 * and destroy to each of them. Items are built from their configs with this channel passed in as
 * their owner.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdRvChannelAdmob extends AdRvChannelBase {

    private final String TAG = "Ad_Rv_Channel_Admob";

    public AdRvChannelAdmob() {
        super();
        AdLog.print(TAG, "Create rv channel admob!");
    }

    public void insertAdRvItem(Context context, AdRvItemConfig adRvItemConfig) {
        AdRvItemAdmob adRvItemAdmob = new AdRvItemAdmob(context,
                adRvItemConfig.getUnitId(),
                adRvItemConfig.getPriority(),
                this,
                adRvItemConfig.getDelayToNextCache(),
                adRvItemConfig.getTryCacheTimes(),
                adRvItemConfig.getExpireTime());

        // The loop finds the first item whose priority value is greater than the new one, so ties
        // go after existing items. Example: with priorities [1, 3, 3, 5], a new 3 gets index 3,
        // just before the 5.
        int insertIndex = 0;
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            if (adRvItemAdmob.getPriority() < adRvItem.getPriority()) {
                break;
            }
            ++insertIndex;
        }

        AdLog.print(TAG, "Insert rv ad item Admob! Insert index is " + insertIndex);
        m_adRvItemArray.add(insertIndex, adRvItemAdmob);
    }

    @Override
    public String getChannelName() {
        // This name is used as the channel tag in every native callback sent from the base class.
        return ZenConstants.getAdChannelNameAdmob();
    }

    @Override
    public void onPause() {
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            adRvItem.onPause();
        }
    }

    @Override
    public void onResume() {
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            adRvItem.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (AdRvItemBase adRvItem : m_adRvItemArray) {
            adRvItem.onDestroy();
        }
    }
}
