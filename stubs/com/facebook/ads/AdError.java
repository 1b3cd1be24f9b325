/*
 * Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here.
 * Plain behaviour, no network: see the README.
 */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError, which holds both.
 */
public class AdError {
}
