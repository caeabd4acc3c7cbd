/*
 * Stand-in for Fyber Marketplace (Inneractive SDK): an ad spot. A request with an empty spot id
 * fails (INVALID_INPUT); any other succeeds and makes the spot ready until its ad is shown.
 */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private RequestListener requestListener;
    private InneractiveUnitController unitController;
    String spotId = "";
    boolean ready = false;

    InneractiveAdSpot() {
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void addUnitController(InneractiveUnitController controller) {
        unitController = controller;
        controller.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return unitController;
    }

    public void requestAd(InneractiveAdRequest request) {
        spotId = request.spotId;
        System.out.println("fyber: requestAd " + spotId);
        // Any non-empty spot id succeeds with no network request, while the real SDK can also fail
        // for no fill or a network error.
        final boolean ok = spotId != null && !spotId.isEmpty();
        final InneractiveAdSpot self = this;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                if (requestListener == null) {
                    return;
                }
                if (ok) {
                    requestListener.onInneractiveSuccessfulAdRequest(self);
                } else {
                    requestListener.onInneractiveFailedAdRequest(self, InneractiveErrorCode.INVALID_INPUT);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        System.out.println("fyber: destroy spot " + spotId);
        requestListener = null;
        ready = false;
    }
}
