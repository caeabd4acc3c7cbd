/*
 * Four ad unit states: initial, loading, ready and showing.
 */
package com.brilano.types;

public enum AD_STATE {
    AD_STATE_INITIAL,
    AD_STATE_LOADING,
    AD_STATE_READY,
    AD_STATE_SHOWING
}
