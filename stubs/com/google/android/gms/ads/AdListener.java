/*
 * Stand-in for the Google Mobile Ads SDK, which is an ad service that is not rebuilt here.
 * Plain behaviour, no network: see the README.
 */
package com.google.android.gms.ads;

/**
 * The SDK's listener, with its obfuscated names kept; b() is told that the ad loaded.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
