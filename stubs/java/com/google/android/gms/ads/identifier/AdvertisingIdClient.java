/*
 * Stand-in for Google Play services' advertising id: one random id per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    /**
     * Random per process, unlike the real id, which is kept until the user resets it.
     */
    private static final Info INFO = new Info(UUID.randomUUID().toString());

    public static final class Info {
        private final String mId;

        Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    /** Blocks on the real SDK, so callers run it off the main thread. */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        System.out.println("play-services: getAdvertisingIdInfo -> " + INFO.getId());
        return INFO;
    }
}
