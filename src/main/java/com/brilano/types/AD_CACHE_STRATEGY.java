/*
 * Names the interstitial cache strategies; valueOf maps an int code to a strategy by its ordinal.
 */
package com.brilano.types;

public enum AD_CACHE_STRATEGY {
    AD_CACHE_STRATEGY_SYNC,
    AD_CACHE_STRATEGY_SYNC_ONCE_ROUND,
    AD_CACHE_STRATEGY_ASYNC,
    AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE,
    AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG,
    AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE,
    AD_CACHE_STRATEGY_CACHE_WITH_CONFIG;

    /** An unknown value gives the default strategy, AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG. */
    public static AD_CACHE_STRATEGY valueOf(int value) {
        AD_CACHE_STRATEGY[] all = values();
        // For example, 2 gives AD_CACHE_STRATEGY_ASYNC, while 7 or -1 falls outside 0 to 6.
        return value >= 0 && value < all.length ? all[value] : AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG;
    }
}
