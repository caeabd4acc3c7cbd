/*
 * Stand-in for Google Mobile Ads (play-services-ads): a rewarded ad, as FullScreenAdStandIn
 * describes: showing fires shown, impression, paid event (0 micros, "USD"), the reward (type
 * "coins", amount 1), then dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {
    private RewardedAd(String adUnitId) {
        super("rewarded", adUnitId);
    }

    /**
     * Context and request are only printed; the real SDK sends the request to fetch the ad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        System.out.println("admob: load rewarded " + adUnitId + " " + adRequest);
        load(adUnitId, loadCallback, new Factory<RewardedAd>() {
            @Override
            public RewardedAd make(String unitId) {
                return new RewardedAd(unitId);
            }
        });
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        show(activity, new Runnable() {
            @Override
            public void run() {
                System.out.println("admob: rewarded " + adUnitId + " earned 1 coins");
                if (rewardListener != null) {
                    // The reward is fixed here; the real SDK reports the reward set up for the ad
                    // unit.
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public String getType() {
                            return "coins";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
            }
        });
    }
}
