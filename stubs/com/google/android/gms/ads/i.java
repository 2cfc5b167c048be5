package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stands for the obfuscated MobileAds (com.google.android.gms.ads.i): a(Context, String) is
 * initialize. Plain stand-in: does nothing.
 */
public class i {

    public static void a(Context context, String applicationCode) {
    }
}
