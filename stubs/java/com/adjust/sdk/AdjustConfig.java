/*
 * Stand-in for the Adjust SDK's AdjustConfig: keeps the app token, environment, app secret and
 * deep-link listener that the Adjust stand-in uses.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    long appSecretId = 0;
    OnDeeplinkResponseListener deeplinkResponseListener = null;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Keeps only the secret id and drops the four info values, which Adjust's SDK uses.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecretId = secretId;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        deeplinkResponseListener = listener;
    }

    @Override
    public String toString() {
        return "appToken=" + appToken + " environment=" + environment + " appSecret=" + appSecretId;
    }
}
