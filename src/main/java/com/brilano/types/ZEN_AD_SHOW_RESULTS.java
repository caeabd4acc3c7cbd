/*
 * Outcomes of showing an ad, each tied to the int code that value returns: 0, 1 or 2.
 */
package com.brilano.types;

public enum ZEN_AD_SHOW_RESULTS {
    ZEN_AD_SHOW_SUCCEED(0),
    ZEN_AD_SHOW_FAILED(1),
    ZEN_AD_NOT_READY(2);

    private final int m_value;

    ZEN_AD_SHOW_RESULTS(int value) {
        m_value = value;
    }

    public int value() {
        return m_value;
    }
}
