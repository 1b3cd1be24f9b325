/*
 * Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here.
 * Plain behaviour, no network: see the README.
 */
package com.facebook.ads;

/**
 * The SDK's listener, with its obfuscated names kept; a(Ad) is told that the ad loaded.
 */
public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void a(Ad ad) {
    }

    public void b(Ad ad) {
    }

    public void c(Ad ad) {
    }

    public void d(Ad ad) {
    }

    public void e(Ad ad) {
    }
}
