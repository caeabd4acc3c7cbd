/*
 * Loads and shows a single app open ad through the Google Mobile Ads AppOpenAd API, from a lazily
 * created singleton. requestOpenAd is posted through ZenSDK.AsyncRunOnUiThread, either by
 * loadOpenAd, which guards with isLoadingAd, or by fetchAd, which records lastRequestTime for the
 * throttle in isAdReady. The load callback stores the ad and its load time. showAdIfAvailable
 * shows the stored ad only when one is held, is less than four hours old and is not already on
 * screen; otherwise it fetches. The flags and timestamps are static, while the ad and the activity
 * belong to the instance.
 */
package com.torreno.adNew;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdUtils;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdOpenManager{

    private static final String TAG = "Ad_Open_Manager";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    private static final String AD_UNIT_ID_REAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private AppOpenAd appOpenAd = null;
    /**
     * isReady is set only by a successful load and is cleared by fetchAd, loadOpenAd and a failed
     * show. isShowingAd blocks showAdIfAvailable while the ad is on screen.
     */
    private static boolean isLoadingAd = false;
    private static boolean isReady = false;
    private static boolean isShowingAd = false;

    private Activity mActivity;
    /**
     * admobOpenId stays empty unless the one-argument initAdOpen sets it, and requestOpenAd passes
     * it as the ad unit id.
     */
    private String admobOpenId = "";

    private static long loadtime = 0;
    private static long lastRequestTime = 0;

    private static AdOpenManager mInstance;

    public static AdOpenManager getInstance() {
        if(mInstance == null) {
            mInstance = new AdOpenManager();
        }
        return mInstance;
    }

    public void initAdOpen(Activity activity) {
        mActivity = activity;
        admobOpenId = AD_UNIT_ID_REAL;
    }

    /**
     * Unlike the one-argument form, this does not set admobOpenId. A malformed adConfigs is
     * logged, and the activity and log setting assigned before the parse remain in place.
     */
    public void initAdOpen(Activity activity, String adConfigs) {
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
        }
        catch (JSONException jsonException) {
            AdLog.print(TAG,"Error! Ad Open initialize failed!");
            jsonException.printStackTrace();
        }
    }

    /**
     * Polls readiness and, when not ready, starts a fetch only if at least 10000 ms have passed
     * since the last fetchAd request. lastRequestTime starts at 0, so the first call fetches; a
     * call made 4 s after a request just returns false.
     */
    public boolean isAdReady() {
        if(!isReady && new Date().getTime() - lastRequestTime >= 10000) {
            fetchAd();
        }
        return isReady;
    }

    /**
     * Returns early when a usable ad is already held. Unlike loadOpenAd, it neither checks nor
     * sets isLoadingAd, so a fetch can start while another load is still in flight.
     */
    public void fetchAd() {
        ZenLog.print(TAG, "@@@@@@@@@@@@@@@@@ fitch open ad");
        if (isAdAvailable()) {
            return;
        }
        lastRequestTime = new Date().getTime();
        isReady = false;
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestOpenAd();
            }
        });

    }

    /**
     * isLoadingAd is cleared only by the load callbacks, so until one of them runs, later calls
     * here do nothing.
     */
    public void loadOpenAd() {
        try {
            if(!isLoadingAd && !isAdAvailable()) {
                isReady = false;
                isLoadingAd = true;
                ZenSDK.AsyncRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestOpenAd();
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with numHours 4 the limit is 3600000 * 4 = 14400000 ms. An ad loaded 3.5 h
     * (12600000 ms) ago passes, and one loaded 5 h ago does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadtime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Uses ZenSDK.getmContext() and the current admobOpenId, with portrait orientation fixed. Both
     * load outcomes clear isLoadingAd, but only success sets isReady, loadtime and the stored ad.
     */
    public void requestOpenAd() {
        ZenLog.print(TAG, "@@@@@@@@@@@@@@@@@ manager request open ad");
        AdRequest request = getAdRequest();

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        isLoadingAd = false;
                        isReady = true;
                        isShowingAd = false;
                        loadtime = (new Date()).getTime();
                        ZenLog.print(TAG, "@@@@@@@@@@@@@@@@@   openad callback onAdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        isLoadingAd = false;
                        ZenLog.print(TAG, "@@@@@@@@@@@@@@@@@  openad callback onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                };

        AppOpenAd.load(
                ZenSDK.getmContext(), admobOpenId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Availability is checked before the Runnable is posted, so showOpenAd runs later relying on
     * appOpenAd still being set.
     */
    public void showAdIfAvailable() {
        if(!isShowingAd && isAdAvailable()){
            ZenLog.print(TAG, "@@@@@@@@@@@@@@@@@ manager show open ad");
            ZenSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showOpenAd();
                }
            });
        }
        else {
            ZenLog.print(TAG, "@@@@@@@@@@@@@@@@@ Can not show ad.");
            fetchAd();
        }
    }

    /**
     * Needs a non-null appOpenAd and a set mActivity. The callback is registered before show so
     * that dismissal and failure reset the shared flags.
     */
    public void showOpenAd() {
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;

                        // Starts the next load right after dismissal; the ad was just dropped, so
                        // fetchAd does not return early.
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        isShowingAd = false;
                        // The ad is dropped, as on dismissal, so the next fetch requests a new one.
                        appOpenAd = null;
                        isReady = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // While this is true, showAdIfAvailable refuses to show and calls fetchAd
                        // instead. fetchAd returns early because the displayed ad is still held
                        // and fresh.
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(mActivity);

    }
}
