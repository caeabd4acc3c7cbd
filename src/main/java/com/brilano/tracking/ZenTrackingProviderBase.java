/*
 * Default provider behaviour: setting a property and handling JSON events do nothing unless
 * overridden, and onCreate logs the concrete class name.
 */
package com.brilano.tracking;

import android.os.Bundle;

import com.brilano.zensdk.ZenLog;

public abstract class ZenTrackingProviderBase implements ITrackingProvider {

    public void setProperty(String key, String value) {}

    public void onEventCommonNew(String providerName, String eventName, String data) {}

    public void onCreate(Bundle savedInstanceState)
    {
        ZenLog.print(TAG, getClass().getName() + "created");
    }
}
