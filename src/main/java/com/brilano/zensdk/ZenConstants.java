/*
 * Fixed strings and numbers for the ad code: channel names, markers of an invalid unit, keys of
 * the per-unit cache settings with their default values, channel weights, the banner height and
 * the share of shows whose timing is reported.
 */
package com.brilano.zensdk;

public class ZenConstants {
    public static String getAdChannelNameBase() { return "channel_base"; }
    public static String getAdChannelNameAdmob() { return "channel_admob"; }
    public static String getAdChannelNameMaxReborn() { return "channel_maxReborn"; }
    public static String getAdChannelNameFacebook() { return "channel_facebook"; }
    public static String getAdChannelNameFyber() { return "channel_fyber"; }
    public static String getAdChannelNameChartboost() { return "channel_chartboost"; }
    public static String getAdChannelNameInvalid() { return "channel_invalid"; }

    public static String getInvalidAdUnitId() { return "invalid_ad_unit_id"; }
    public static String getInvalidAdmobUnitId() { return "invalid_admob_unit_id"; }
    public static String getInvalidFacebookPlacementId() { return "invalid_facebook_placement_id"; }
    public static int getInvalidAdFlag() { return -1; }

    /**
     * Each key pairs by name with a getDefaultValue method below; for example, cacheInterval goes
     * with 30 seconds.
     */
    public static String getKeyDelayToNextCache() { return "delayToNextCache"; }
    public static String getKeyTryCacheTimes() { return "tryCacheTimes"; }
    public static String getKeyCacheRoundNum() { return "cacheRoundNum"; }
    public static String getKeyCacheInterval() { return "cacheInterval"; }

    /** seconds */
    public static int getDefaultValueDelayToNextCache() { return 1; }
    /**
     * The try count and the round count are plain counts and have no unit.
     */
    public static int getDefaultValueTryCacheTimes() { return 1; }
    public static int getDefaultValueCacheRoundNum() { return 3; }
    /** seconds */
    public static int getDefaultValueCacheInterval() { return 30; }

    /**
     * Admob's weight is 100, against 10 for every other channel, so it weighs ten times as much.
     */
    public static int getAdchannelWeightAdmob() { return 100; }
    public static int getAdchannelWeightDefault() { return 10; }

    /** dp */
    public static int getBannerAdHeight() { return 50; }
    /** a percentage of the shown ads whose time metrics are reported */
    public static int getPercentageReportAdTimeMatrics() { return 10; }
}
