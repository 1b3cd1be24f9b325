/*
 * Stand-in for the Google Mobile Ads SDK, which is an ad service that is not rebuilt here.
 * Plain behaviour, no network: see the README.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd loads, a() tells whether an ad is loaded, b() shows it. A load with an ad unit id reports
 * b() on the main thread, one without reports onAdFailedToLoad.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A missing ad unit id gives onAdFailedToLoad here, while the SDK throws
     * IllegalStateException; the request is ignored and no network is used.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.b();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    /**
     * Shows a plain dialog, not a full-screen ad, and reports no closing to the listener, unlike
     * the SDK.
     */
    public void b() {
        if (loaded) {
            loaded = false;
            new AlertDialog.Builder(context)
                    .setMessage("Stand-in for an AdMob interstitial ad")
                    .setPositiveButton("Close", null)
                    .show();
        }
    }
}
