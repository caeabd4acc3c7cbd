/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): shows a spot's full-screen ad. Showing a
 * ready spot fires impression, then dismissed, and uses the ad up; otherwise it enters the error
 * state.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;

    public InneractiveFullscreenUnitController() {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void show(Activity activity) {
        final InneractiveAdSpot adSpot = spot;
        System.out.println("fyber: show fullscreen " + (adSpot == null ? null : adSpot.spotId));
        final boolean ok = adSpot != null && adSpot.ready;
        if (adSpot != null) {
            adSpot.ready = false;
        }
        InneractiveAdSpot.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventsListener == null) {
                    return;
                }
                if (!ok) {
                    eventsListener.onAdEnteredErrorState(adSpot, new AdDisplayError("the spot has no ad to show"));
                    return;
                }
                // Dismissed follows at once; the real ad waits for the user to close it.
                eventsListener.onAdImpression(adSpot);
                System.out.println("fyber: fullscreen " + adSpot.spotId + " dismissed");
                eventsListener.onAdDismissed(adSpot);
            }
        });
    }
}
