package com.brilano.zensdk;

/**
 * Read by the engine by field name.
 */
public class ZenPackageInfo {
    /**
     * Renaming a field breaks the engine's lookup by name.
     */
    public String VersionCode;
    public String VersionName;
}
