package com.google.android.gms.ads;

/**
 * Stands for the obfuscated AdListener (com.google.android.gms.ads.a); c() is onAdClosed.
 * Plain stand-in: since no ad is ever shown, it is never called.
 */
public abstract class a {

    public void c() {
    }
}
