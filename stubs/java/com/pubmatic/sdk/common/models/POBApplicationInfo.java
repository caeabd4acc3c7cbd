/*
 * Stand-in for PubMatic OpenWrap: the application's info sent with requests (its store URL).
 */
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    private URL storeURL;

    public void setStoreURL(URL storeURL) {
        this.storeURL = storeURL;
    }

    @Override
    public String toString() {
        return "storeURL=" + storeURL;
    }
}
