/*
 * Logs analytics events and user properties to Firebase Analytics. onCreate must run first to get
 * the FirebaseAnalytics instance from the stored context. Until then, or if that call failed,
 * logging and property calls throw on the null field and the exception is only printed. Only
 * onEventCommonNew and setProperty do real work: the typed event methods are empty, so events
 * reach Firebase only through the generic JSON path addressed to "firebase".
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseTrackingProvider extends ZenTrackingProviderBase {

    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    private static String kProviderName = "firebase";

    @Override
    public void setExistingUser(boolean isExistingUser)
    {

    }

    @Override
    public String getName()
    {
        return kProviderName;
    }

    public FirebaseTrackingProvider(Context context, String lang)
    {
        super();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ZenLog.print(TAG, "FirebaseTrackingProvider.onCreate");

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onStop()
    {
        ZenLog.print(TAG, "FirebaseTrackingProvider.onStop");

    }

    @Override
    public void onStart()
    {
        ZenLog.print(TAG, "FirebaseTrackingProvider.onStart");

    }

    @Override
    public void onEventSocialLogin(String socialUserId, String udid) {

    }

    @Override
    public void onEventPurchase(String productId, String transactionId, float price,
            String currencyCode, String socialUserId, String udid) {

    }

    @Override
    public void onEventLevelRecord(String levelId, String socialUserId, String udid) {

    }

    @Override
    public void onEventCommon(String event, HashMap<String, String> info) {

    }

    @Override
    public void onEventCommonNew(String providerName, String eventName, String data)
    {
        // Events addressed to other providers are ignored; a null providerName throws here,
        // outside the try block.
        if (!providerName.equals(kProviderName)) {
            return;
        }

        try {
            ZenLog.print(TAG, String.format("Firebase begin log event, eventName is %s, data is %s", eventName, data));
            // Invalid JSON throws JSONException, which is caught below, so nothing is logged to
            // Firebase.
            JSONObject jsonData = new JSONObject(data);
            Bundle b = new Bundle();
            Iterator<String> iter = jsonData.keys();
            while (iter.hasNext()) {
                String k = iter.next();
                Object o = jsonData.get(k);
                // Copies each top-level JSON value into the Bundle with the matching typed put,
                // and leaves out values of other types such as nested objects, arrays or JSON
                // null. Example: {"level":3,"mode":"hard"} gives putInt("level",3) and
                // putString("mode","hard").
                if (o instanceof String) {
                    b.putString(k, jsonData.getString(k));
                } else if (o instanceof Integer) {
                    b.putInt(k, jsonData.getInt(k));
                } else if (o instanceof Double) {
                    b.putDouble(k, jsonData.getDouble(k));
                } else if (o instanceof Boolean) {
                    b.putBoolean(k, jsonData.getBoolean(k));
                } else if (o instanceof Long) {
                    b.putLong(k, jsonData.getLong(k));
                } else if (o instanceof Float) {
                    b.putFloat(k, (float)jsonData.getDouble(k));
                }
            }
            ZenLog.print(TAG, String.format("Firebase end log event, eventName is %s", eventName));
            mFirebaseAnalytics.logEvent(eventName, b);
            ZenLog.print(TAG, String.format("Firebase log event sent, eventName is %s", eventName));
        } catch (Exception ex) {
            if (ex == null)
                return;
            ex.printStackTrace();
        }
    }

    @Override
    public void setProperty(String key, String value) {
        try {
            // The key and value go to Firebase unchanged; errors, including a null instance before
            // onCreate, are printed and swallowed.
            mFirebaseAnalytics.setUserProperty(key, value);
        } catch (Exception ex) {
            if (ex == null)
                return;
            ex.printStackTrace();
        }
    }
}
