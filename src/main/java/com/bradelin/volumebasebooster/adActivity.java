package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started for result 67 when the interstitial is loaded: shows MainActivity.interstitialAd and
 * closes.
 */
public class adActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isLoaded()) {
            MainActivity.interstitialAd.show();
        }
        finish();
    }
}
