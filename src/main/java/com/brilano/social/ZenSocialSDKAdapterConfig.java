package com.brilano.social;

/**
 * The configuration handed to ZenSocialSDKAdapter.init; no adapter of this version reads any
 * setting from it.
 */
public class ZenSocialSDKAdapterConfig {
}
