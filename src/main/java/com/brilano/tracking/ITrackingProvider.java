/*
 * Contract that each analytics back end implements so ZenTrackingManager can pass activity
 * lifecycle callbacks, typed game events, generic JSON events and user properties to all of them.
 * getName identifies a provider for calls aimed at a single name.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

public interface ITrackingProvider {
	public void setExistingUser(boolean isExistingUser);
    public void onCreate(Bundle savedInstanceState);
    public void onDestroy();
    public void onPause();
    public void onResume();
    public void onStop();
    public void onStart();
    public void onEventSocialLogin(String socialUserId, String udid);
    public void onEventPurchase(String productId, String transactionId, float price,
            String currencyCode, String socialUserId, String udid);
    public void onEventLevelRecord(String levelId, String socialUserId, String udid);
    public void onEventCommon(String event, HashMap<String, String> info);
    public String getName();
    public void onEventCommonNew(String providerName, String eventName, String data);
    public void setProperty(String key, String value);

	/**
	 * Shared log tag that implementing classes use as TAG.
	 */
	final static String TAG = "zentracking";
}
