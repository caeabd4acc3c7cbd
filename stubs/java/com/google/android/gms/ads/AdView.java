/*
 * Stand-in for Google Mobile Ads (play-services-ads): a banner. It is a plain solid placeholder
 * view of the ad size. A load with an empty unit id fails; any other loads. Once a loaded banner
 * is on screen it fires its impression and a paid event (0 micros, "USD").
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A plain View here; the real AdView is a ViewGroup that holds the ad's content.
 */
public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private AdSize adSize;
    private String adUnitId;
    private boolean loaded = false;
    private boolean impressed = false;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    /**
     * The real AdView throws if the ad size or unit id is unset; this checks only for a non-empty
     * unit id and never reaches the network.
     */
    public void loadAd(AdRequest request) {
        System.out.println("admob: load banner " + adUnitId + " " + request);
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                impressed = false;
                if (adListener == null) {
                    return;
                }
                if (ok) {
                    adListener.onAdLoaded();
                    impressIfShown();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.emptyUnitIdError());
                }
            }
        });
    }

    public void pause() {
        System.out.println("admob: pause banner " + adUnitId);
    }

    public void resume() {
        System.out.println("admob: resume banner " + adUnitId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this::impressIfShown);
    }

    private void impressIfShown() {
        if (!loaded || impressed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        System.out.println("admob: banner " + adUnitId + " impression");
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_UNKNOWN, "USD", 0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(adSize.widthInPixels(getContext()), widthMeasureSpec),
                resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }
}
