/*
 * Stand-in for Google Mobile Ads (play-services-ads): an ad request and its builder; it keeps the
 * network extras given per adapter class.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras;

    /**
     * Only network extras are kept; the real request also holds keywords, content URL and other
     * targeting.
     */
    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdRequest{");
        for (Map.Entry<Class<? extends MediationExtrasReceiver>, Bundle> entry : networkExtras.entrySet()) {
            sb.append(entry.getKey().getSimpleName()).append('=').append(entry.getValue());
        }
        return sb.append('}').toString();
    }

    public static class Builder {
        private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    /** The error an empty ad unit id loads with. */
    static LoadAdError emptyUnitIdError() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit id is empty.", MobileAds.ERROR_DOMAIN);
    }
}
