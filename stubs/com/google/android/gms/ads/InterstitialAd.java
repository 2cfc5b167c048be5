package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stands for Google Mobile Ads' InterstitialAd. Plain stand-in: no ad is ever loaded, so
 * isLoaded() is always false and show() does nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
