/*
 * Shows a screen of five native express ad slots from activity_new_apps. It first initialises the
 * Mobile Ads SDK, then loads a separate default AdRequest into each slot.
 */
package com.bradelin.volumebasebooster;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

public class NewApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_apps);
        MobileAds.initialize(this, "YOUR_ADMOB_ID");
        // Each id must exist in activity_new_apps; a missing one gives null, and loadAd on it
        // would then throw.
        NativeExpressAdView nativeExpressAdView0 = (NativeExpressAdView) findViewById(R.id.adView0);
        NativeExpressAdView nativeExpressAdView1 = (NativeExpressAdView) findViewById(R.id.adView1);
        NativeExpressAdView nativeExpressAdView2 = (NativeExpressAdView) findViewById(R.id.adView2);
        NativeExpressAdView nativeExpressAdView3 = (NativeExpressAdView) findViewById(R.id.adView3);
        NativeExpressAdView nativeExpressAdView4 = (NativeExpressAdView) findViewById(R.id.adView4);

        // One request is built per view, and none carries any targeting options.
        AdRequest adRequest0 = new AdRequest.Builder().build();
        AdRequest adRequest1 = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        AdRequest adRequest3 = new AdRequest.Builder().build();
        AdRequest adRequest4 = new AdRequest.Builder().build();
        // Load the NativeExpressAdView.
        nativeExpressAdView0.loadAd(adRequest0);
        nativeExpressAdView1.loadAd(adRequest1);
        nativeExpressAdView2.loadAd(adRequest2);
        nativeExpressAdView3.loadAd(adRequest3);
        nativeExpressAdView4.loadAd(adRequest4);
    }
}
