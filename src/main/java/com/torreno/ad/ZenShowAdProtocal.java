/*
 * Declares show-ad calls, with an optional cost type, and a single-placement query.
 */
package com.torreno.ad;

public interface ZenShowAdProtocal {
    void doShowAd(int id);

    void doShowAd(int id, String costType);

    boolean getSinglePlacement();
}
