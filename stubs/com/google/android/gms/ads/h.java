package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stands for the obfuscated InterstitialAd (com.google.android.gms.ads.h): a(String) sets the ad
 * unit id, a(a) the listener, a(c) loads, a() is isLoaded, b() shows. Plain stand-in: no ad is
 * ever loaded, so a() is always false and b() does nothing.
 */
public class h {

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(com.google.android.gms.ads.a listener) {
    }

    public void a(c adRequest) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
