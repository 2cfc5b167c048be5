/*
 * Runs a sleep timer shown on a SeekArc dial and, when it reaches zero, pauses playback through
 * MusicService's static fields. A static CountDownTimer ticks once a second and broadcasts
 * "ACTION_TIMER" with the remaining seconds in "progress". TimerReceiver is registered from
 * onStart to onStop and turns each broadcast into the dial position and mm:ss text. The switch
 * resumes a timer from the saved remaining seconds, and turning it off stores them under
 * "last_count" and cancels the timer. Dragging the dial cancels any timer, and releasing it starts
 * a new one for the chosen whole minutes.
 */
package com.bradelin.volumebasebooster.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.bradelin.volumebasebooster.MainActivity;
import com.bradelin.volumebasebooster.MusicService;
import com.bradelin.volumebasebooster.R;
import com.bradelin.volumebasebooster.adActivity;
import com.bradelin.volumebasebooster.AppState;
import com.triggertrap.seekarc.SeekArc;

public class SleepTimerActivity extends AppCompatActivity{

    private final int MAX_MINUTES=120;
    SeekArc seekArc;
    private TextView progressText;

    @Override
    public void onBackPressed() {
        //ad displaying
        if(MainActivity.interstitialAd.isLoaded()){
            Intent intent_ad = new Intent(getApplicationContext(), adActivity.class);
            startActivityForResult(intent_ad, 67);
        }
        super.onBackPressed();

    }

    /**
     * Does nothing unless the state is play; otherwise it records where playback stopped, resets
     * the player, marks the service paused at the user's choice and closing, then refreshes the
     * notification.
     */
    private void pausePlayback() {
        if (MusicService.playbackState.equals(MusicService.PlaybackState.play)){
            // The position is read before reset, because reset discards the player's current
            // position.
            MusicService.pausedPosition = MusicService.mediaPlayer.getCurrentPosition();
            if (MusicService.mediaPlayer != null) {
                MusicService.mediaPlayer.reset();
            }
            MusicService.playbackState = MusicService.PlaybackState.pause;
            // Only looks up the song's duration when currentIndex is a valid index into the song
            // list.
            if(AppState.songs.size() > MusicService.currentIndex) {
                AppState.pausedSongDuration = MusicService.formatMillis(AppState.songs.get(MusicService.currentIndex).getDuration());
            }
            MusicService.pauseMode = MusicService.StartMode.userChoice;
            AppState.serviceBound=false;
            MusicService.closeRequested=true;
            AppState.musicService.updateNotification();

        }
    }


    /**
     * Splits seconds into minutes and leftover seconds and pads each to two digits: 125 gives 2
     * and 5, shown as "02:05", and the dial is set to 2 whole minutes.
     */
    private void updateTimerDisplay(int seconds){
            int minutes = seconds / 60;
            int remainingSec = seconds - minutes * 60;
            seekArc.setProgress(minutes);
            if (minutes < 10 && remainingSec < 10) {
                progressText.setText("0" + minutes + ":" + "0" + remainingSec);
            } else if (minutes < 10) {
                progressText.setText("0" + minutes + ":" + remainingSec);
            } else if (remainingSec < 10) {
                progressText.setText(minutes + ":" + "0" + remainingSec);
            } else {
                progressText.setText(minutes + ":" + remainingSec);
            }
    }


    Switch timerSwitch;

    /**
     * Static so that a timer still running after this activity is recreated can be seen and
     * cancelled by the new instance.
     */
    static   CountDownTimer countDownTimer;

    private final String TAG ="SleepTimerActivity";

    private SharedPreferences preferences;

    private final String PREFS_NAME = "@@SHARED%%";
    private boolean started=false;

    /**
     * Latest remaining time in seconds, loaded from preferences or updated by each tick broadcast,
     * and used when the switch resumes the timer.
     */
    private int remainingSeconds=0;

    TimerReceiver receiver;
    /**
     * Receives the tick broadcasts, so the display follows a timer that was started by an earlier
     * instance of this activity.
     */
    private class TimerReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"BroadCast Received");
             remainingSeconds =intent.getIntExtra("progress",0);
            // If ticks arrive while the switch is off, it is turned on with its listener detached,
            // so the listener's side effects do not run; the UI is enabled here instead.
            if(!timerSwitch.isChecked()){
                timerSwitch.setOnCheckedChangeListener(null);
                timerSwitch.setChecked(true);
                seekArc.setEnabled(true);
                seekArc.setProgressColor(Color.parseColor("#89ff00"));
                progressText.setEnabled(true);
                timerSwitch.setOnCheckedChangeListener(checkedChangeListener);
            }
            updateTimerDisplay(remainingSeconds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sleep_timer);

        preferences =getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to 0 seconds when nothing has been saved.
        remainingSeconds =preferences.getInt("last_count",0);

        seekArc = (SeekArc) findViewById(R.id.seekArc);
        progressText = (TextView) findViewById(R.id.progress);

        timerSwitch = (Switch)findViewById(R.id.cd_switch);

        //init at starting the activity
        seekArc.setEnabled(false);
        // The dial starts inactive whatever was saved, until the switch is turned on or a tick
        // arrives.
        seekArc.setProgressColor(getResources().getColor(R.color.colorDeactivated));
        updateTimerDisplay(remainingSeconds);


        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewSleep);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        checkedChangeListener= new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    progressText.setEnabled(true);
                    seekArc.setProgressColor(Color.parseColor("#89ff00"));
                    seekArc.setEnabled(true);
                     // A new timer starts only when none is running and some time is left; with 0
                     // seconds, turning the switch on only enables the UI.
                     if(countDownTimer==null && remainingSeconds>0){
                         // Duration in milliseconds with one tick per second, for example 90 saved
                         // seconds give 90000 ms.
                         countDownTimer = new CountDownTimer(remainingSeconds *1000,1000) {
                            @Override
                            public void onFinish() {
                                countDownTimer = null;
                                sendBroadcast(new Intent("ACTION_TIMER").putExtra("progress", 0));
                                // Clears the saved time so the next session does not resume a
                                // timer that has already finished.
                                preferences.edit().putInt("last_count",0).apply();
                                pausePlayback();
                            }
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Milliseconds are truncated to whole seconds, so 59999 ms is sent
                                // as 59.
                                sendBroadcast(new Intent("ACTION_TIMER").putExtra("progress", (int) (millisUntilFinished/1000)));
                                Log.d("progress"," progress : "+(int) (millisUntilFinished/1000));
                            }
                        }.start();
                    }
                }else{
                    // Turning the switch off greys out the dial, saves the current remaining
                    // seconds for a later resume and stops the timer.
                    progressText.setEnabled(false);
                    seekArc.setProgressColor(getResources().getColor(R.color.colorDeactivated));
                    seekArc.setEnabled(false);
                    // stores the last timer value
                    preferences.edit().putInt("last_count", remainingSeconds).apply();
                    if (countDownTimer!=null){
                        countDownTimer.cancel();
                        countDownTimer=null;
                    }
                }
            }
        };

        // Attached after the listener is created, because TimerReceiver detaches and reattaches
        // this same field.
        timerSwitch.setOnCheckedChangeListener(checkedChangeListener);


        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                //when user touches calculation is done again
                if (countDownTimer!=null){
                    countDownTimer.cancel();
                    countDownTimer=null;
                }
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // While dragging, only whole minutes are shown, for example 7 shows "07:00".
                if (seekArc.getProgress() < 10) {
                    progressText.setText("0" + seekArc.getProgress() + ":" + "00");
                } else {
                    progressText.setText(seekArc.getProgress() + ":" + "00");
                }

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

                final int minutes = seekArc.getProgress();
                Log.d(TAG,"onStopTrackingTouch "+minutes);

                if (countDownTimer!=null){
                    countDownTimer.cancel();
                    countDownTimer=null;
                }

                // Counts down the chosen minutes, for example 15 minutes gives 900000 ms; at 0
                // minutes CountDownTimer calls onFinish straight away, so playback pauses at once.
                countDownTimer = new CountDownTimer(minutes*60*1000,1000) {
                    @Override
                    public void onFinish() {
                        countDownTimer = null;
                        sendBroadcast(new Intent("ACTION_TIMER").putExtra("progress", 0));
                        pausePlayback();
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendBroadcast(new Intent("ACTION_TIMER").putExtra("progress", (int) (millisUntilFinished/1000)));
                        Log.d("progress", " progress : " + (int) (millisUntilFinished / 1000));
                    }
                }.start();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same receiver object is kept across start and stop cycles.
        if(receiver==null)receiver=new TimerReceiver();
        registerReceiver(
                receiver, new IntentFilter("ACTION_TIMER")
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so no broadcasts are delivered while the
        // activity is stopped.
        unregisterReceiver(
                receiver
        );
    }

    /**
     * Kept in a field so TimerReceiver can detach and reattach it around a programmatic
     * setChecked.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

}
