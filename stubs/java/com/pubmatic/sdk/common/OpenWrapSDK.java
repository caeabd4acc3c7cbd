/*
 * Stand-in for PubMatic OpenWrap: the SDK's settings.
 */
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    private OpenWrapSDK() {
    }

    public static void setApplicationInfo(POBApplicationInfo applicationInfo) {
        // Only logs here; OpenWrap keeps this info for later ad requests.
        System.out.println("openwrap: setApplicationInfo " + applicationInfo);
    }
}
