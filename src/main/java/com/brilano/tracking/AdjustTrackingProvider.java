/*
 * Sends game events to Adjust, mapping each event name to a token from the map given at
 * construction. onCreate reads the app token and environment from the application's manifest
 * meta-data, optionally applies an app secret, registers a deferred deeplink handler and starts
 * Adjust. onPause and onResume forward those lifecycle steps to Adjust. Each event method looks up
 * its token, logs and returns when none is mapped, attaches callback parameters and tracks the
 * event, catching and logging exceptions raised inside its try block.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdjustTrackingProvider extends ZenTrackingProviderBase {

	Activity mActivity = null;
	/**
	 * Keyed by event name, such as "social_login", "Purchase" or "level3_achieved"; a null map at
	 * construction is replaced by an empty one, so lookups return null and those events are
	 * skipped.
	 */
	Map<String, String> mEventTokens = null;
	
	private static String kProviderName = "adjust";
	/**
	 * A comma-separated string parsed in onCreate; when it is null, no app secret is set.
	 */
	String mSecretKey = null;
	
	public AdjustTrackingProvider(Activity activity, Map<String, String> eventTokens, String secretKey)
	{
		super();
		mActivity = activity;
		if (eventTokens == null)
		{
			mEventTokens = new HashMap<String, String>();
		}
		else
		{
			mEventTokens = eventTokens;
		}

		mSecretKey = secretKey;
	}
	
	/**
	 * Returns null for a name with no entry, and each caller treats null as "do not send".
	 */
	private String GetEventToken(String eventName)
	{
		if (mEventTokens != null)
		{
			return mEventTokens.get(eventName);
		}
		
		return null;
	}

	/**
	 * Get the application meta-data value for the given key.
	 */
	private String getManifestMetaDataString(Activity activity, String key) {
		// Returns null when the package is not found or the application has no meta-data bundle,
		// because a null metaData makes getString throw and that is caught below.
		try {
			return activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdjustConfig config = null;
		// Without an AdjustAppToken entry config stays null, so no secret or deeplink listener is
		// set and Adjust.onCreate is skipped, yet appWillOpenUrl below still runs.
		String yourAppToken = getManifestMetaDataString(mActivity, "AdjustAppToken");
		if (yourAppToken != null)
		{
			// The environment is passed exactly as read and is null when the GameEnvironment entry
			// is absent.
			String environment = getManifestMetaDataString(mActivity, "GameEnvironment");
			config = new AdjustConfig(mActivity, yourAppToken, environment);
		}
		if (config != null && mSecretKey != null)
		{
			// secret key format: "secretId,info1,info2,info3,info4"
			String[] keys = mSecretKey.split(",");
			// With fewer than five parts the secret is ignored, and any parts after the fifth are
			// ignored too. A non-numeric part throws NumberFormatException, which is caught, so
			// Adjust still starts without a secret. Example: "1,2,3,4,5" sets secret id 1 with
			// info values 2 to 5.
			if (keys.length >= 5) {
				try {
					long currentAppSecret = Long.parseLong(keys[0]);
					long info1 = Long.parseLong(keys[1]);
					long info2 = Long.parseLong(keys[2]);
					long info3 = Long.parseLong(keys[3]);
					long info4 = Long.parseLong(keys[4]);
					config.setAppSecret(currentAppSecret, info1, info2, info3, info4);
					ZenLog.print(TAG, "initAdjust, token is" + yourAppToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (config != null)
		{
			config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
				@Override
				public boolean launchReceivedDeeplink(Uri deeplink) {
					Log.d(TAG, "run adjust deferred deeplink");
					ZenSDK.handleAdjustDeeplinkUrlParameters(deeplink);
					return true;
				}
			});
			Adjust.onCreate(config);
			ZenLog.print(TAG, "Adjust created");
		}
		// Runs on every onCreate, so the launch intent's data URI is reported even when no config
		// was built.
		Adjust.appWillOpenUrl(mActivity.getIntent().getData(), mActivity.getApplicationContext());
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {
		// Exceptions from Adjust are logged here rather than thrown back to the activity's
		// lifecycle caller.
		try {
	        Adjust.onPause();
		}
		catch (Exception ex)
		{
			ZenLog.print(TAG, ex.getMessage());
		}
	}

	@Override
	public void onResume() {
		try {
			Adjust.onResume();

		}
		catch (Exception ex)
		{
			ZenLog.print(TAG, ex.getMessage());
		}

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void setExistingUser(boolean isExistingUser) {
	}

	@Override
	public void onEventSocialLogin(String socialUserId, String udid) {
		try {
			String token = GetEventToken("social_login");
			if (token == null)
			{
				ZenLog.print(TAG, "Failed to get event token for social_login");
				return;
			}
			AdjustEvent event = new AdjustEvent(token);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("udid", udid);
			Adjust.trackEvent(event);
		}
		catch(Exception ex)
		{
			if (ex != null)
			{
				ZenLog.print(TAG, ex.getMessage());
			}
		}
	}

	@Override
	public void onEventPurchase(String productId, String transactionId,
			float price, String currencyCode, String socialUserId, String udid) {
		try {
			// The token key is "Purchase" with a capital P, so the token map needs that exact
			// name.
			String token = GetEventToken("Purchase");
			if (token == null)
			{
				ZenLog.print(TAG, "Failed to get event token for Purchase");
				return;
			}
			AdjustEvent event = new AdjustEvent(token);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("udid", udid);			
			event.addCallbackParameter("transaction_id", transactionId);
			event.addCallbackParameter("product_id", productId);
			event.addCallbackParameter("currency_code", currencyCode);
			
			event.setRevenue(price, "USD");
			Adjust.trackEvent(event);
		}
		catch (Exception ex)
		{
			if (ex != null)
			{
				ZenLog.print(TAG, ex.getMessage());
			}
		}
	}

	@Override
	public void onEventLevelRecord(String levelId, String socialUserId,
			String udid) {
		try {
			// The event name is built from the level id, so levelId "12" gives "level12_achieved"
			// and each level needs its own token entry.
			String event = "level" + levelId + "_achieved";
			String token = GetEventToken(event);
			if (token == null)
			{
				ZenLog.print(TAG, "Failed to get event token for event: " + event);
				return;
			}
			AdjustEvent adevent = new AdjustEvent(token);
			adevent.addCallbackParameter("social_user_id", socialUserId);
			adevent.addCallbackParameter("udid", udid);
			adevent.addCallbackParameter("level_id", levelId);
			Adjust.trackEvent(adevent);
		}
		catch (Exception ex)
		{
			if (ex != null)
			{
				ZenLog.print(TAG, ex.getMessage());
			}
		}
		
	}

	@Override
	public void onEventCommon(String event, HashMap<String, String> info) {
		try {
			String token = GetEventToken(event);
			if (token == null)
			{
				ZenLog.print(TAG, "Failed to get event token for common event");
				return;
			}
			ZenLog.print(TAG, "Send event token successful: " + event);
			AdjustEvent adevent = new AdjustEvent(token);
			// A null info throws here; the exception is caught and logged, so the event is not
			// sent.
			for (String key: info.keySet())
			{
				adevent.addCallbackParameter(key, info.get(key));
			}
			Adjust.trackEvent(adevent);
		}
		catch (Exception ex)
		{
			if (ex != null)
			{
				ZenLog.print(TAG, ex.getMessage());
			}
		}		
	}

	@Override
	public void onEventCommonNew(String providerName, String eventName, String data)
	{
		// providerName must be non-null, because this comparison sits outside the try and a null
		// would throw to the caller.
		if (!providerName.equals(kProviderName)) {
			return;
		}

		try {
			String token = GetEventToken(eventName);
			if (token == null)
			{
				ZenLog.print(TAG, "Failed to get event token for common event");
				return;
			}
			AdjustEvent adevent = new AdjustEvent(token);
			ZenLog.print(TAG, String.format("adjust begin log event, eventName is %s, data is %s", eventName, data));
			// data must be a JSON object string, or JSONException is caught and no event is sent.
			// Each top-level value is added through getString, which turns numbers and booleans
			// into text, so {"n":5} adds n="5".
			JSONObject jsonData = new JSONObject(data);
			Iterator<String> iter = jsonData.keys();
			while (iter.hasNext()) {
				String k = iter.next();
				String v = jsonData.getString(k);
				adevent.addCallbackParameter(k, v);
			}
			ZenLog.print(TAG, String.format("adjust end log event, eventName is %s", eventName));
			Adjust.trackEvent(adevent);
			ZenLog.print(TAG, String.format("adjust log event sent, eventName is %s", eventName));
		} catch (Exception ex) {
			if (ex == null)
				return;
			ex.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return kProviderName;
	}
}
