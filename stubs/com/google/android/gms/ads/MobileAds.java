package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stands for Google Mobile Ads' MobileAds. Plain stand-in: initialising does nothing.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
