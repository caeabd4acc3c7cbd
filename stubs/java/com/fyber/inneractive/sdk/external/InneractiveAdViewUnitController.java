/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): shows a spot's banner. Binding a ready spot
 * puts a plain solid placeholder view into the given layout and fires the impression; unbinding
 * takes it out again.
 */
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;
    private View bannerView;

    public InneractiveAdViewUnitController() {
    }

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup layout) {
        final InneractiveAdSpot adSpot = spot;
        System.out.println("fyber: bindView " + (adSpot == null ? null : adSpot.spotId));
        if (adSpot == null || !adSpot.ready || bannerView != null) {
            return;
        }
        float density = layout.getResources().getDisplayMetrics().density;
        bannerView = new View(layout.getContext());
        bannerView.setBackgroundColor(Color.LTGRAY);
        // Always 50 dp high; only the impression is ever fired.
        layout.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(50 * density)));
        InneractiveAdSpot.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (eventsListener != null) {
                    eventsListener.onAdImpression(adSpot);
                }
            }
        });
    }

    public void unbindView(ViewGroup layout) {
        System.out.println("fyber: unbindView " + (spot == null ? null : spot.spotId));
        if (bannerView != null) {
            layout.removeView(bannerView);
            bannerView = null;
        }
    }
}
