/*
 * Stand-in for Google Mobile Ads (play-services-ads): a rewarded ad. A load with an empty unit id
 * fails; any other loads. Showing fires shown, impression, paid event (0 micros, "USD"), the reward
 * (type "coins", amount 1), then dismissed. An ad shows once: showing it again, or on a missing or
 * finishing activity, fails.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown = false;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        System.out.println("admob: load rewarded " + adUnitId + " " + adRequest);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "Invalid request: the ad unit id is empty.", DOMAIN));
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        System.out.println("admob: show rewarded " + adUnitId);
        final AdError error;
        if (shown) {
            error = new AdError(1, "The ad has already been shown.", DOMAIN);
        } else if (activity == null || activity.isFinishing()) {
            error = new AdError(3, "The app is not in the foreground.", DOMAIN);
        } else {
            error = null;
        }
        shown = true;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (error != null) {
                    System.out.println("admob: rewarded " + adUnitId + " failed to show: " + error.getMessage());
                    if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
                    return;
                }
                if (callback != null) callback.onAdShowedFullScreenContent();
                if (callback != null) callback.onAdImpression();
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_UNKNOWN, "USD", 0));
                }
                System.out.println("admob: rewarded " + adUnitId + " earned 1 coins");
                if (rewardListener != null) {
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
                System.out.println("admob: rewarded " + adUnitId + " dismissed");
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
