/*
 * Gathers rating-prompt content through setters into static fields and, on onButtonPressed,
 * consults Tracker before launching Show_Activity with that content as intent extras. The fields
 * are static, so values set through any instance are shared by all instances and persist until
 * overwritten; the setters must run before onButtonPressed for their values to be sent. When
 * launched as an activity, it only shows a full-screen layout and starts Tracker.
 */
package com.bradelin.RatingScreen;

import tracking.events.Messages;
import tracking.events.Tracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class RatingScreen extends AppCompatActivity{

    static Context appContext;
    Context  context;

    public RatingScreen(Context context) {

        this.context = context;
    }

    /**
     * Unset strings travel as null, which Show_Activity replaces with its defaults; an unset icon
     * travels as 0.
     */
    private void openShowActivity(){

        Intent intent = new Intent(context,Show_Activity.class);
        intent.putExtra("sub1",titleText);
        intent.putExtra("subtext",subText);
        intent.putExtra("hypertext",linkText);
        intent.putExtra("screen",iconResId);
        intent.putExtra("screen_btn",buttonText);
        intent.putExtra("screen_btn_link",buttonLink);
        // Required because context may be a non-Activity context, which cannot start an activity
        // without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    static int iconResId;
    static String titleText,subText,linkText,buttonText,buttonLink;

    public void onButtonPressed(int buttonPriority) {

        String message = "button pressed";
        Tracker.event(message);
        // Opens only when shouldShow accepts the message for this priority's Messages entry and no
        // five-star rating is recorded; record runs only after the launch.
        if(Tracker.shouldShow(message, Messages.get(buttonPriority)) && Tracker.hasRated("give five star") == false){
            openShowActivity();
            Tracker.record(message);
        }
    }
    public void setTitleText(String titleText) {

        appContext = context;
        this.titleText = titleText;

    }

    public void setButton(String buttonText, String url) {

        this.buttonText = buttonText;
        this.buttonLink = url;
    }

    public void setIconResId(int icon) {

        this.appContext = context;
        this.iconResId = icon;
    }




    public void setSubTextAndLink(String subtext, String linkUrl) {
        this.subText = subtext;
        this.linkText = linkUrl;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my);
        Tracker.start(this);



    }
}
