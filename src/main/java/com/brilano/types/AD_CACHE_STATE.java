/*
 * Three cache states an ad unit can be in: initial, caching, succeeded.
 */
package com.brilano.types;

public enum AD_CACHE_STATE {
    AD_CACHE_STATE_INITIAL,
    AD_CACHE_STATE_CACHING,
    AD_CACHE_STATE_SUCCEEDED
}
