/*
 * Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here.
 * Plain behaviour, no network: see the README.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * a() loads, b() tells whether an ad is loaded, c() shows it. A load with a placement id reports
 * a(Ad) on the main thread, one without reports onError.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private AbstractAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds whenever the placement id is non-empty, with no network request; the SDK fetches
     * the ad and can fail for other reasons.
     */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = placementId != null && !placementId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.a(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    /**
     * Shows a plain dialog rather than a full-screen ad, and tells the listener nothing when it
     * closes, unlike the SDK.
     */
    public void c() {
        if (loaded) {
            loaded = false;
            new AlertDialog.Builder(context)
                    .setMessage("Stand-in for a Facebook interstitial ad")
                    .setPositiveButton("Close", null)
                    .show();
        }
    }
}
