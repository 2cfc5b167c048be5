package com.google.android.gms.ads;

/**
 * Stands for Google Mobile Ads' AdListener. Plain stand-in: since no ad is ever shown,
 * onAdClosed() is never called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
