/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): why a request failed.
 */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    /**
     * The real enum has more codes.
     */
    INVALID_INPUT
}
