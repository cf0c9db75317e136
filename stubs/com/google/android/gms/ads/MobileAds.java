/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not ship: it never has an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty here; the SDK starts its ad services.
     */
    public static void initialize(Context context) {
    }
}
