/*
 * Stand-in for AppLovin MAX: an error with its code and message.
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
