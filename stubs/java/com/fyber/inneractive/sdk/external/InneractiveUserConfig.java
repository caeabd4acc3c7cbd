/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): user parameters of a request (none are set here).
 */
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
}
