/*
 * Stand-in for the Google Mobile Ads SDK, which is an ad service that is not rebuilt here.
 * Plain behaviour, no network: see the README.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
