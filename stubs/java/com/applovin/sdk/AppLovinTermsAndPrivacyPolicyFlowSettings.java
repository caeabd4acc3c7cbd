/*
 * Stand-in for the AppLovin SDK: the settings of the consent (terms and privacy
 * policy) flow.
 */
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    AppLovinTermsAndPrivacyPolicyFlowSettings() {
    }

    /**
     * Only prints; no consent flow is ever shown.
     */
    public void setEnabled(boolean enabled) {
        System.out.println("applovin: consent flow enabled " + enabled);
    }

    public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) {
        System.out.println("applovin: consent flow debug geography " + geography);
    }

    public void setPrivacyPolicyUri(Uri uri) {
        System.out.println("applovin: privacy policy " + uri);
    }

    public void setTermsOfServiceUri(Uri uri) {
        System.out.println("applovin: terms of service " + uri);
    }
}
