/*
 * Reads strings from the application meta-data in the manifest through the activity stored by
 * initAdUtils, which must run first; sandbox detection is one such lookup.
 */
package com.torreno.adNew.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AdUtils {

    private static final String TAG = "Ad_Utils";
    private static Activity m_activity;

    public static void initAdUtils(Activity activity)
    {
        m_activity = activity;
    }

    public static boolean isInSandBoxMode() {
        String env = getManifestMetaDataString("GameEnvironment");
        AdLog.print(TAG, "Game environment is: " + env);

        // Exact, case-sensitive match; a null lookup result gives false.
        return "sandbox".equals(env);
    }

    /**
     * Returns null when the package is not found, when the activity or the meta-data bundle is
     * null, or when the key is absent.
     */
    public static String getManifestMetaDataString(String key) {
        try {
            return m_activity.getPackageManager().getApplicationInfo(m_activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e) {
            AdLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            AdLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return null;
    }
}
