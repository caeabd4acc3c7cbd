/*
 * Ad partner identifiers with a NONE entry; ordinals follow declaration order, so reordering
 * changes them.
 */
package com.torreno.adNew.util;

public enum AdPartnerEnum {

    AD_PARTNER_NONE,
    AD_PARTNER_ADMOB,
    AD_PARTNER_FACEBOOK,
    AD_PARTNER_VUNGLE,
    AD_PARTNER_APPLOVIN,
    AD_PARTNER_CHARTBOOST,
    AD_PARTNER_IRONSOURCE,
    AD_PARTNER_ADCOLONY,
    AD_PARTNER_MAXREBORN,
}
