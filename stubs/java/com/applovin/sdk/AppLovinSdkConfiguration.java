/*
 * Stand-in for the AppLovin SDK: the configuration the SDK starts with.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography {
        UNKNOWN,
        GDPR,
        OTHER
    }

    AppLovinSdkConfiguration() {
    }
}
