/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): the SDK's start and settings.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static void useSecureConnections(boolean useSecureConnections) {
        System.out.println("fyber: useSecureConnections " + useSecureConnections);
    }

    /**
     * Only prints; the real SDK's initialization is not done.
     */
    public static void initialize(Context context, String appId) {
        System.out.println("fyber: initialize " + appId);
    }

    public static void setGdprConsent(boolean consent) {
        System.out.println("fyber: setGdprConsent " + consent);
    }

    public static void destroy() {
        System.out.println("fyber: destroy");
    }
}
