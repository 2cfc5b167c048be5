/*
 * Shows a full-screen rating prompt filled from intent extras sent by RatingScreen, with a native
 * express ad loaded at creation. Each text falls back to a hard-coded default when its extra is
 * absent, and the icon extra sets the layout background. The main button and the link open URLs
 * through ACTION_VIEW intents. The main button and the close icon both log the five-star event
 * unless Tracker already reports a rating in scope 0.
 */
package com.bradelin.RatingScreen;

import tracking.events.Tracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

public class Show_Activity extends AppCompatActivity {

    /**
     * buttonLink and linkText are read by click listeners after onCreate returns, which is why the
     * extras are kept in fields; the default fields are filled in onCreate.
     */
    String titleText,subText,linkText,buttonText,buttonLink,defaultSubText,defaultLinkText,defaultButtonText,defaultLinkUrl,defaultButtonUrl;
    LinearLayout layout;
    ImageView closeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_);

        // Initializes Mobile Ads before the ad view from the layout loads its request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mNativeExpressAdView.loadAd(adRequestBuilder.build());
        layout = (LinearLayout)findViewById(R.id.relative_show);

        final TextView subTextView = (TextView) findViewById(R.id.subtext1);
        final TextView linkView = (TextView) findViewById(R.id.subtext_link);
        TextView appNameView = (TextView) findViewById(R.id.appname);
        TextView enjoyView = (TextView) findViewById(R.id.enjoy);
        final Button btn = (Button) findViewById(R.id.button);
        closeButton = (ImageView) findViewById(R.id.close);


        defaultSubText ="Sorry to bother you, but your rating in the App Store really important and would help us very much. You got a minute for us, please? ";
        defaultLinkText = "Tired of ad show? Became a VIP!";
        defaultLinkUrl = "https://www.google.com";
        defaultButtonUrl = "http://www.google.com";
        defaultButtonText = "WILL YOU GIVE US 5 STARS?";

        appNameView.setText(getResources().getString(R.string.app_name) + "?");

        // Defaults to 0 when no "screen" extra is sent, and setBackgroundResource(0) removes the
        // background rather than failing.
        int iconResId = getIntent().getIntExtra("screen",0);
        titleText = getIntent().getStringExtra("sub1");
        subText = getIntent().getStringExtra("subtext");
        linkText = getIntent().getStringExtra("hypertext");
        buttonText = getIntent().getStringExtra("screen_btn");
        buttonLink = getIntent().getStringExtra("screen_btn_link");
        Log.d("TAG"," "+titleText);
        // Extras map across views: "sub1" fills subTextView and "subtext" fills linkView, while
        // "hypertext" is used only as the link's URL; a null extra selects the default.
        if(titleText == null){
            subTextView.setText(defaultSubText);
        }else{
            subTextView.setText(titleText);
        }
        if(subText == null){

            linkView.setText(defaultLinkText);
        }else{
            linkView.setText(subText);
        }
        if(buttonText == null){

            btn.setText(defaultButtonText);
        }else{

            btn.setText(buttonText);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same check and event as the close icon, so tapping either one reports
                // the five-star event through the same path.
                if(!Tracker.hasRatedInScope(0, "give five star")){
                    Tracker.event("give five star");
                }


                // With no "screen_btn_link" extra, for example when RatingScreen.setButton was
                // never called, the default URL opens instead.
                if(buttonLink == null){

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultButtonUrl));
                    startActivity(intent);
                }else{

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink));
                    startActivity(intent);
                }
            }
        });
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // linkText comes from the "hypertext" extra, which RatingScreen fills from the
                // linkUrl argument of setSubTextAndLink.
                if(linkText == null){

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultLinkUrl));
                    startActivity(intent);
                }else{

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkText));
                    startActivity(intent);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Closes the screen first; the tracking check still runs afterward because
                // onBackPressed only requests finishing and does not stop this handler.
                onBackPressed();
                if(!Tracker.hasRatedInScope(0, "give five star")){
                    Tracker.event("give five star");
                }

            }
        });



        layout.setBackgroundResource(iconResId);



    }
}
