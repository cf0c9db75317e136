/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not ship: it never has an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
