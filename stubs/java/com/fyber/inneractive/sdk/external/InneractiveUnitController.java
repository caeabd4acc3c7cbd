/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): the base of the unit controllers a spot
 * shows its ad through.
 */
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;
}
