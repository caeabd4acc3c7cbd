/*
 * Stand-in for Google User Messaging Platform (UMP). A consent info update always succeeds; after
 * it, ads may be requested (kept in the app's preferences, as the real SDK keeps it across
 * sessions) until reset clears it. No form is required, so the form callback comes without error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final String PREFS = "ump_stand_in";
    private static final String KEY_CAN_REQUEST_ADS = "can_request_ads";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 final OnConsentInfoUpdateSuccessListener onSuccess,
                                                 OnConsentInfoUpdateFailureListener onFailure) {
                System.out.println("ump: requestConsentInfoUpdate " + params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Allowed without asking; the real SDK may need the user's consent first,
                        // and can report a failure, which never comes here.
                        prefs.edit().putBoolean(KEY_CAN_REQUEST_ADS, true).apply();
                        onSuccess.onConsentInfoUpdateSuccess();
                    }
                });
            }

            @Override
            public boolean canRequestAds() {
                return prefs.getBoolean(KEY_CAN_REQUEST_ADS, false);
            }

            @Override
            public void reset() {
                System.out.println("ump: reset");
                prefs.edit().clear().apply();
            }
        };
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        System.out.println("ump: loadAndShowConsentFormIfRequired (not required)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
