package com.torreno.adNew.rewardvideo;

/**
 * States of one reward-video unit: INITIAL, then LOADING, then READY, then SHOWING, and back to
 * INITIAL.
 */
public enum AdRvState {
    AD_RV_STATE_INITIAL,
    AD_RV_STATE_LOADING,
    AD_RV_STATE_READY,
    AD_RV_STATE_SHOWING;

    /**
     * The state's name for the log lines, e.g. "READY".
     */
    public static String getStateDescription(AdRvState state) {
        // A null state throws NullPointerException, as any switch on an enum does; default is
        // reached only by a constant added without a case.
        switch (state) {
            case AD_RV_STATE_INITIAL:
                return "INITIAL";
            case AD_RV_STATE_LOADING:
                return "LOADING";
            case AD_RV_STATE_READY:
                return "READY";
            case AD_RV_STATE_SHOWING:
                return "SHOWING";
            default:
                return "UNKNOWN";
        }
    }
}
