/*
 * Stand-in for the AppLovin SDK: the SDK instance and its start, which always
 * succeeds and tells the listener.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        System.out.println("applovin: mediation provider " + provider);
    }

    /**
     * Unlike the real SDK, this only calls back on the main thread with an empty configuration and
     * no network work.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        System.out.println("applovin: initializeSdk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }
}
