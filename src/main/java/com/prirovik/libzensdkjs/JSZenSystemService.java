/*
 * Static helpers that expose device and app services (mail, store page, URLs, orientation,
 * battery, network type, uptime, country) as plain strings and integers. Their only state is the
 * activity stored by init(), which must run first, because every other public method except
 * getSystemUpTime and getCountryCode reads it. Methods that start activities post their work to
 * the UI thread through ZenSDK.AsyncRunOnUiThread and return at once.
 */
package com.prirovik.libzensdkjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSZenSystemService {
	static final String TAG = "JSZenSystemService";
	/**
	 * Written only by init; getAPNType returns -1 while it is null, and the other readers do not
	 * check it.
	 */
	private static Activity mActivity;

	/**
	 * Malformed JSON yields null instead of an exception, so callers test for null and skip the
	 * action.
	 */
	private static final JSONObject parseJson(String data) {
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

	private static final String getMarketUrl() {
		return "market://details?id=" + mActivity.getPackageName();
	}

	public static final void init(Activity mainactivity) {
		mActivity = mainactivity;
	}

    public static final void sendMail(final String param) 
    {
        ZenSDK.AsyncRunOnUiThread(new Runnable(){
            public void run() {               
                try {
                    JSONObject json = parseJson(param);
                    if (json == null) {
                        return;
                    }

                    // All three keys are required: a missing one throws JSONException, the catch
                    // below prints it, and no mail screen opens.
                    String address = json.getString("address");
                    String title = json.getString("title");
                    String body = json.getString("body");
                    Uri uri = Uri.parse("mailto:" + address); 
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // Appends the app version code to the subject, e.g. title "Help" with version
                    // code 12 becomes "Help(Android 12)".
                    it.putExtra(Intent.EXTRA_SUBJECT, title + "(Android " + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode + ")"); 
                    it.putExtra(Intent.EXTRA_TEXT, body); 
                    mActivity.startActivity(it);  
                    
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        }
        );
        
    }		

	public static final String getSystemUpTime() {
		// Milliseconds since boot, sleep included, returned as a decimal string.
		return Long.toString(SystemClock.elapsedRealtime());
	}

	public static final int getDeviceOrientation() {
		int orientation  = mActivity.getResources().getConfiguration().orientation;

		// Only landscape maps to 1; portrait and undefined both give 0.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = 1;	
		}
		else {
			orientation = 0;
		}

		return orientation;
	}	

	public static final void setDeviceOrientation( int orientation ) {
		// Inputs use a different scale from getDeviceOrientation: here 1 means portrait and 2
		// landscape, while the getter returns 1 for landscape.
		if( orientation == 0 ) { //FULL_SENSOR
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
		else if( orientation == 1 ) { //PORTRAIT
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        else if( orientation == 2 ) { //LANDSCAPE
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
			Log.e( TAG, "JSZenSystemService.setDeviceOrientation PARAMETER ERROR" ); 
        }	
	}
	
	public static final void rateApp() {
		ZenSDK.AsyncRunOnUiThread(new Runnable(){
			public void run() {								
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl())));
			}
		}
		);
	}

	public static final int getBatteryLevel() {
		// Returned when the extras are missing or any step throws, e.g. on a null intent.
		int level = 50;

		try {
			// get the battery level
			Intent batteryIntent = mActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			if (rawLevel != -1 && scale != -1) {
				// Scales to a truncated percentage: level 45 of scale 50 gives 90, and 1 of 3
				// gives 33.
				level = (int)((float) rawLevel / scale * 100.0f);
			}
		} 
		catch (Exception e) {
		}

		return level;
	}

	public static final void openUrl(final String url) {
		ZenSDK.AsyncRunOnUiThread(new Runnable(){
			public void run() {								
				mActivity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url)) );
			}
		}
		);
	}

	public static String getCountryCode() {
		// Taken from the default locale, not from the SIM or the network.
		return Locale.getDefault().getCountry();
	}

	// returns -1 without an activity, 0 when not connected or on a non-wifi, non-mobile network,
	// 1 for wifi, 2 for 2G and other mobile subtypes, 3 for 3G, 4 for LTE
	public static int getAPNType() {
		if (mActivity == null)
		{
			return -1;
		}
		int netType = NetworkType.CONNECT_TYPE_NONE;
		ConnectivityManager connMgr = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null)
		{
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI)
		{
			netType = NetworkType.CONNECT_TYPE_WIFI;
		}
		else if (nType == ConnectivityManager.TYPE_MOBILE)
		{
			int nSubType = networkInfo.getSubtype();
			TelephonyManager telephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);

			// Roaming rules out both the LTE and 3G branches, so any roaming mobile connection
			// reports 2.
			if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
					&& !telephonyManager.isNetworkRoaming())
			{			
				netType = NetworkType.CONNECT_TYPE_LTE;
			}
			// 3G   联通的3G为UMTS或HSDPA 电信的3G为EVDO
			else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
					&& !telephonyManager.isNetworkRoaming())
			{
				netType = NetworkType.CONNECT_TYPE_3G;
			}
			// 2G and every other mobile subtype
			else
			{
				netType = NetworkType.CONNECT_TYPE_2G;
			}
		}
		
		return netType;
	}
	
	/**
	 * These values are what getAPNType returns, so changing one changes what callers receive.
	 */
	private static class NetworkType {
		final static int CONNECT_TYPE_NONE = 0;        // not connected
		final static int CONNECT_TYPE_WIFI = 1;
		final static int CONNECT_TYPE_2G = 2;
		final static int CONNECT_TYPE_3G = 3;
		final static int CONNECT_TYPE_LTE = 4;
	}
}
