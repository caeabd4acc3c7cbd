/*
 * Handles Parse push notifications and acts on the "open" event. On open, it reads the pnType and
 * pnData strings from the JSON in the intent's "com.parse.Data" extra. A statically registered
 * listener gets them directly. With no listener, the pair is written to a private
 * SharedPreferences file and the app's launch activity is started, so the app can read the pair
 * later. The two instance fields hold the parsed pair only during one onPushOpen call and are
 * cleared at its end.
 */
package com.brilano.pn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.brilano.zensdk.ZenLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {
    private static String TAG = "ZenParsePushBroadcastReceiver";
	/**
	 * Static, so one listener serves every receiver instance; registering again replaces the
	 * previous one.
	 */
	private static ZenParsePushBroadcastReceiverListener m_listener = null;
	
    private String m_pnType = null;
    private String m_pnData = null;
    
    public final static String PN_TYPE_KEY_NAME = "pnType";
    public final static String PN_DATA_KEY_NAME = "pnData";
    /**
     * Derived from the class's canonical name, so any code reading the saved push info must use
     * this same constant.
     */
    public final static String SHARED_PREFERENCES_NAME = ZenParsePushBroadcastReceiver.class.getCanonicalName() + ".sharedPreferences";
	
	public static void registerListener(ZenParsePushBroadcastReceiverListener listener) {
		m_listener = listener;
	}
	public static void unregisterListener() {
		m_listener = null;
	}
	
    @Override
    protected void onPushReceive(Context context, Intent intent) {
    	ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushReceive is called.");
        super.onPushReceive(context, intent);
    }
    @Override
    protected void onPushDismiss(Context context, Intent intent) {
    	ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushDismiss is called.");
        super.onPushDismiss(context, intent);
    }
    @Override
    protected void onPushOpen(Context context, Intent intent) {
    	ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen is called.");
    	setPushNotificationInfo(intent);
    	// If either value is missing, the open is neither tracked nor forwarded, and the base
    	// class's open handling is not invoked either.
    	if (m_pnType == null || m_pnData == null) {
    		ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen: invalid pn info");
    		return;
    	}

    	// track click to Parse server
        ParseAnalytics.trackAppOpened(intent);
    	
    	// The listener path skips persisting and does not launch an activity; the listener is
    	// responsible for what happens next.
    	if (m_listener != null) {
    		m_listener.onPushOpen(m_pnType, m_pnData);
    	} else {
    		savePushNotificationInfo(context);
    		startMainActivity(context, intent);
    	}
    	
    	// Clears the pair so that a later open on this receiver cannot reuse stale values.
    	unsetPushNotificationInfo();
    }
    
    /**
     * Leaves both fields null on any failure: no extras, no Parse data, malformed JSON, or a
     * missing key. getString throws when a key is absent, so pnType may be set while pnData is
     * not, and the check below clears them both.
     */
    private void setPushNotificationInfo(Intent intent) {
    	Bundle extras = intent.getExtras();
    	if (extras == null) return;
    	
        Object objParseData = extras.get("com.parse.Data");
        if (objParseData == null) return;
        
        JSONObject jsonParseData = null;
        try {
			jsonParseData = new JSONObject(objParseData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        if (jsonParseData == null) {
        	return;
        }

        try {
			m_pnType = jsonParseData.getString(PN_TYPE_KEY_NAME);
			m_pnData = jsonParseData.getString(PN_DATA_KEY_NAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        if (m_pnType == null || m_pnData == null) {
        	m_pnType = null;
        	m_pnData = null;
        	return;
        }
        
		ZenLog.print(TAG, "PN: pnType(" + m_pnType + "), pnData(" + m_pnData + ") is obtained from the intent.");
    }
    
    private void unsetPushNotificationInfo() {
    	m_pnType = null;
    	m_pnData = null;
    }
    
    /**
     * commit writes synchronously, so the values are saved before startMainActivity runs.
     */
    private void savePushNotificationInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PN_TYPE_KEY_NAME, m_pnType);
        edit.putString(PN_DATA_KEY_NAME, m_pnData);
        edit.commit();
    }
    
    private void startMainActivity(Context context, Intent intent) {
        // getActivity is inherited from ParsePushBroadcastReceiver and picks the activity class to
        // open for this push.
        Class<? extends Activity> cls = getActivity(context, intent);
        Intent activityIntent;

        activityIntent = new Intent(context, cls);
        // Add this stuff to make it like the app was launched like normal
        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the activity is started from a receiver's Context rather than
        // from an activity.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ParseAnalytics.trackAppOpenedInBackground(activityIntent);
        context.startActivity(activityIntent);
    }
}
