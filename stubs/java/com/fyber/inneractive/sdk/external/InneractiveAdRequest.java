/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): a request for the ad of one spot id.
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    /**
     * Ignored here.
     */
    public void setUserParams(InneractiveUserConfig userConfig) {
    }
}
