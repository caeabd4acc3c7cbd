/*
 * Holds the list of registered tracking providers and forwards each lifecycle call and event to
 * them in registration order. The single instance is created on the first getInstance call.
 * onDestroy forwards the call and then drops that instance, so the next getInstance returns a
 * fresh manager with no providers, and they must be registered again. Most calls go to every
 * provider, and onEventCommonNew leaves each provider to filter by name. setProperty instead picks
 * providers by getName here.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenTrackingManager {

	private static ZenTrackingManager mInstance = null;
    private List<ITrackingProvider> mTrackingInstances = new ArrayList<ITrackingProvider>();

    private ZenTrackingManager(){}
    
	public static ZenTrackingManager getInstance() {
		
	    if (mInstance == null) {
	    	mInstance = new ZenTrackingManager();
        }
        return mInstance;
	}
	
	/**
	 * There is no duplicate check, so a provider added twice receives every call twice; a null is
	 * accepted and throws on the first forwarded call.
	 */
	public void RegisterTrackingProvider(ITrackingProvider trackingInst) {
		mTrackingInstances.add(trackingInst);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		// Providers are called in list order, and an exception from one stops the loop, so later
		// providers miss that call.
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onCreate(savedInstanceState);
		}		
	}
    
	public void onDestroy() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onDestroy();
		}
		mInstance = null;
	}
		
	public void onPause() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onPause();
		}
	}
	
	public void onResume() {
		for (int i = 0; i < mTrackingInstances.size(); i++) {
			mTrackingInstances.get(i).onResume();
		}
	}
	
	public void setExistingUser(boolean isExistingUser)
	{
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).setExistingUser(isExistingUser);
        }
    }
    
    public void onEventSocialLogin(String socialUserId, String udid) {
    	for (int i = 0; i < mTrackingInstances.size(); i++) {
    		mTrackingInstances.get(i).onEventSocialLogin(socialUserId, udid);
    	}
    }
    
    public void onEventPurchase(String productId, String transactionId, float price,
            String currencyCode, String socialUserId, String udid) {
    	for (int i = 0; i < mTrackingInstances.size(); i++) {
    		mTrackingInstances.get(i).onEventPurchase(productId, transactionId, price, currencyCode, socialUserId, udid);
    	}
    }
    
    public void onEventLevelRecord(String levelId, String socialUserId, String udid) {
    	for (int i = 0; i < mTrackingInstances.size(); i++) {
    		mTrackingInstances.get(i).onEventLevelRecord(levelId, socialUserId, udid);
    	}
    }
        
    public void onEventCommon(String event, HashMap<String, String> info) {
    	for (int i = 0; i < mTrackingInstances.size(); i++) {
    		mTrackingInstances.get(i).onEventCommon(event, info);
    	}
    }

    public void onEventCommonNew(String providerName, String eventName, String data) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventCommonNew(providerName, eventName, data);
        }
    }
    
	public void onStart()
	{
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onStart();
        }
    }
    
	public void onStop()
	{
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onStop();
        }
    }

    public void setProperty(String providerName, String key, String value)
    {
        for (int i = 0; i < mTrackingInstances.size(); i++)
        {
           ITrackingProvider tracker = mTrackingInstances.get(i);
           // The name match is exact and case-sensitive, such as "firebase". Every provider whose
           // getName matches receives the property, and each provider's getName must be non-null.
           if (tracker.getName().equals(providerName))
           {
                tracker.setProperty(key, value);
           }
        }
    }
}
