/*
 * Drives a bass-boost screen where two circular dials and a rotating knob image edit one bass
 * level held in MusicService, which is written to band 4 of an Equalizer. A toggle button switches
 * a boost mode that raises the music stream to its maximum volume and sets the bass level to half
 * the equalizer's band range. State is shared through static fields on MusicService and AppState,
 * so enableBoost must run before disableBoost for the saved volume and bass level it restores to
 * hold real values. The host activity must implement ImageSetter, because onAttach casts to it and
 * setUserVisibleHint uses it to set the page icon. Layouts, button images and knob images follow
 * the theme chosen by AppState.selectedIndex: 0, 1, or any other value.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;

public class VolumeBoosterFragment extends Fragment {

    /**
     * Both dials show the same bass level, and each dial's listener copies a user change to the
     * other.
     */
    CircularSeekBar seekBar;
    CircularSeekBar secondSeekBar;
    /**
     * Knob image whose rotation follows MusicService.bassLevel through rotateKnob.
     */
    ImageView bassImage;
    ImageView visualView;
    ImageView boosterButton;
    /**
     * Host activity, cast in onAttach and used to set the page icon when the page becomes visible.
     */
    ImageSetter activityCallback;
    boolean headsetConnected = false;

    /**
     * Implemented by the host activity to receive a drawable resource id for this page's icon.
     */
    interface ImageSetter{
        public void setImageRes(int id);
    }

    /**
     * Registered for the change action in onCreateView and unregistered in onDestroy, both on the
     * application context.
     */
    BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("change")){
            }
        }
    };

    /**
     * Knob angle is bassLevel * 0.18 + 135 degrees, e.g. a level of 750 gives 135 + 135 = 270.
     */
    private void rotateKnob(){
        // View.setRotation is not available before Honeycomb, so a 100 ms RotateAnimation runs
        // around the knob's centre from the last stored angle to the new one, and fillAfter keeps
        // the final pose.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            AppState.bassStrength = (float)(MusicService.bassLevel *0.18) + 135;
            RotateAnimation anim = new RotateAnimation(AppState.bassAngle, AppState.bassStrength, bassImage.getLayoutParams().width / 2, bassImage.getLayoutParams().height / 2);
            anim.setDuration(100);
            anim.setFillAfter(true);
            bassImage.startAnimation(anim);
            // Store the end angle so the next animation starts where this one stopped; without it
            // the knob would jump from its old start angle.
            AppState.bassAngle = AppState.bassStrength;
        }else{
            // On Honeycomb and later the angle is set directly, so no stored start angle is
            // needed.
            bassImage.setRotation((float)(MusicService.bassLevel *0.18) + 135);
        }
    }
    /**
     * Turns boost on: broadcasts an intent, saves the current volume and bass level, raises the
     * stream to its maximum, sets bass to half the band range, moves both dials and the knob to
     * match, and writes the level to band 4.
     */
    public void enableBoost(){
        // Announces the change to any receiver registered for this action.
        getActivity().getApplicationContext().sendBroadcast(new Intent("Hello"));
        AppState.boostState = 1;
        // Must run before the overwrites below; disableBoost reads these two values back to undo
        // the boost.
        AppState.savedVolume = MusicService.volumeLevel;
        AppState.savedBassLevel = MusicService.bassLevel;
        AppState.repeatMode = 5;

        //Raise the music stream to its maximum volume
        MusicService.volumeLevel = MusicService.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flags value 0 sets the volume without showing the system volume UI or playing a sound.
        MusicService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MusicService.volumeLevel,0);

        // Reuses the existing equalizer, or creates one at priority 0 on the media player's audio
        // session, enables it and selects preset 3. If neither exists, no equalizer is set up and
        // the null checks below skip the band work.
        if(MusicService.equalizer != null){
            MusicService.equalizer.usePreset((short) 3);
        }else if(MusicService.mediaPlayer != null){
            MusicService.equalizer = new Equalizer(0, MusicService.mediaPlayer.getAudioSessionId());
            MusicService.equalizer.setEnabled(true);
            MusicService.equalizer.usePreset((short) 3);
        }

        // The button image is picked by theme index.
        if(AppState.selectedIndex == 0){
            boosterButton.setBackgroundResource(R.drawable.powerbassoff);
        }else if(AppState.selectedIndex == 1){
            boosterButton.setBackgroundResource(R.drawable.pink_powerbasson);
        }else{
            boosterButton.setBackgroundResource(R.drawable.white_powerbasson);
        }

        if(MusicService.equalizer != null)
        try {
            // Half the band level span becomes the bass level, which matches the dial maximum set
            // in onCreateView; for example, a range of -1500..1500 millibels gives 1500. On an
            // equalizer error the trace is printed and bassLevel keeps the value just saved.
            MusicService.bassLevel = (MusicService.equalizer.getBandLevelRange()[1] - MusicService.equalizer.getBandLevelRange()[0])/2;
        }catch (IllegalStateException exc){
            exc.printStackTrace();
        }catch (IllegalArgumentException exc){
            exc.printStackTrace();
        }catch (UnsupportedOperationException exc){
            exc.printStackTrace();
        }
        // Move both dials and the knob to the new level before writing it to the equalizer.
        seekBar.setProgress(MusicService.bassLevel);
        secondSeekBar.setProgress(MusicService.bassLevel);
        rotateKnob();
        applyEqualizerLevel();

        //Reset position
        AppState.lastPosition = -1;
    }

    /**
     * Turns boost off. keepVolume is false for the toggle button, which also restores the saved
     * stream volume; true comes from a finished drag and leaves the volume as it is.
     */
    public void disableBoost(boolean keepVolume){
        // Only the button path sends the broadcast and restores the volume saved by enableBoost.
        if(keepVolume == false) {
            getActivity().getApplicationContext().sendBroadcast(new Intent("Hello1"));
        }
        AppState.boostState = 0;
        AppState.repeatMode = 5;
        if(keepVolume == false){
            MusicService.volumeLevel = AppState.savedVolume;
            MusicService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MusicService.volumeLevel,0);
        }
        // Same equalizer setup as enableBoost, so the band write below has an equalizer whenever a
        // media player exists.
        if(MusicService.equalizer != null){
            MusicService.equalizer.usePreset((short) 3);
        }else if(MusicService.mediaPlayer != null){
            MusicService.equalizer = new Equalizer(0, MusicService.mediaPlayer.getAudioSessionId());
            MusicService.equalizer.setEnabled(true);
            MusicService.equalizer.usePreset((short) 3);
        }
        if(AppState.selectedIndex == 0){
            boosterButton.setBackgroundResource(R.drawable.powerbasson);
        }else if(AppState.selectedIndex == 1){
            boosterButton.setBackgroundResource(R.drawable.pink_powerbassoff);
        }else{
            boosterButton.setBackgroundResource(R.drawable.white_powerbassoff);
        }
        // Bass returns to the level saved when boost was enabled, even after a drag, so a dial
        // released during boost moves back to that saved level.
        MusicService.bassLevel = AppState.savedBassLevel;
        seekBar.setProgress(MusicService.bassLevel);
        secondSeekBar.setProgress(MusicService.bassLevel);
        rotateKnob();
        applyEqualizerLevel();

        //Reset position
        AppState.lastPosition = -1;
    }

    /**
     * Writes MusicService.bassLevel to band 4, offset by the band range minimum so dial position 0
     * maps to the lowest level. For example, with a range of -1500..1500, level 0 sets -1500 and
     * level 1500 sets 0 millibels. Equalizer errors are printed and ignored, and nothing happens
     * when there is no equalizer.
     */
    public void applyEqualizerLevel(){
        if(MusicService.equalizer != null)
        try {
            MusicService.equalizer.setBandLevel((short) 4,
                    (short) (MusicService.bassLevel + MusicService.equalizer.getBandLevelRange()[0]));
        }catch (IllegalStateException exc){
            exc.printStackTrace();
        }catch (IllegalArgumentException exc){
            exc.printStackTrace();
        }catch (UnsupportedOperationException exc){
            exc.printStackTrace();
        }
    }

    /**
     * Shows a long toast when none of the wired headset, Bluetooth A2DP or speakerphone checks has
     * set headsetConnected.
     */
    public void warnIfNoHeadset(){
        if(MusicService.audioManager.isWiredHeadsetOn()){
            headsetConnected = true;
        }
        if(MusicService.audioManager.isBluetoothA2dpOn()){
            headsetConnected = true;
        }
        if(MusicService.audioManager.isSpeakerphoneOn()){
            headsetConnected = true;
        }
        if(headsetConnected == false){
            Toast.makeText(getActivity(), "Please plug-in earphone or headset for better performance", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Uses Glide to load the animated equalizer GIF while playing and the static line image in any
     * other playback state. The null check matters because setUserVisibleHint can call this before
     * onCreateView has looked up the view.
     */
    public void loadVisual(){
        if(visualView != null){
            if(MusicService.playbackState.equals(MusicService.PlaybackState.play)) {
                Glide.with(this)
                        .load(Integer.valueOf(R.raw.equalizer_gif))
                        .into(visualView);
            }else {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.visual_line))
                        .into(visualView);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ImageSetter.
        activityCallback = (ImageSetter)activity;
    }

    /**
     * Set to 1 in onPause and 2 in onResume; it stays 0 until either runs.
     */
    int lifecycleState = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is chosen by theme index, and all three layouts must contain the view ids
        // looked up below.
        View view;
        if(AppState.selectedIndex == 0){
            view = inflater.inflate(R.layout.upper_two, container, false);
        }else if(AppState.selectedIndex == 1){
            view = inflater.inflate(R.layout.pink_upper_two, container, false);
        }else{
            view = inflater.inflate(R.layout.white_upper_two, container, false);
        }
        bassImage = (ImageView)view.findViewById(R.id.image_basson);

        boosterButton = (ImageView)view.findViewById(R.id.booster);

        seekBar = (CircularSeekBar)view.findViewById(R.id.basson);
        secondSeekBar = (CircularSeekBar)view.findViewById(R.id.basson1);


        // The dial maximum is half the band level span, matching the boost level in enableBoost;
        // without an equalizer the dials keep their default maximum.
        if(MusicService.equalizer != null){
            try {
                seekBar.setMax((MusicService.equalizer.getBandLevelRange()[1] - MusicService.equalizer.getBandLevelRange()[0]) / 2);
                secondSeekBar.setMax((MusicService.equalizer.getBandLevelRange()[1] - MusicService.equalizer.getBandLevelRange()[0]) / 2);
            }catch (IllegalStateException exc){
                exc.printStackTrace();
            }catch (IllegalArgumentException exc){
                exc.printStackTrace();
            }catch (UnsupportedOperationException exc){
                exc.printStackTrace();
            }
        }
        // Restore both dials and the knob from the shared level before the listeners are attached.
        seekBar.setProgress(MusicService.bassLevel);
        secondSeekBar.setProgress(MusicService.bassLevel);
        rotateKnob();

        visualView = (ImageView)view.findViewById(R.id.visual1);
        visualView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadVisual();

        boosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning boost on asks for confirmation first; either answer then opens the ad
                // screen with request code 67 if the interstitial has loaded. Turning boost off
                // needs no dialog and restores the saved volume.
                if (AppState.boostState != 1){
                    new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                            .setMessage(R.string.message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    enableBoost();
                                    if (MainActivity.interstitialAd.isLoaded()){
                                        Intent intent = new Intent(getActivity(), adActivity.class);
                                        startActivityForResult(intent,67);
                                    }
                                }})
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (MainActivity.interstitialAd.isLoaded()){
                                        Intent intent = new Intent(getActivity(), adActivity.class);
                                        startActivityForResult(intent,67);
                                    }
                                }
                            }).show();
                }else if(AppState.boostState == 1){
                    disableBoost(false);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // Only changes flagged fromUser update the shared level and band 4, using the same
                // offset from the range minimum as applyEqualizerLevel.
                if(fromUser){
                    MusicService.bassLevel = progress;
                    rotateKnob();
                    if(MusicService.equalizer != null)
                    try {
                        MusicService.equalizer.setBandLevel((short) 4,(short)(MusicService.equalizer.getBandLevelRange()[0]+progress));
                    }catch (IllegalStateException exc){
                        exc.printStackTrace();
                    }catch (IllegalArgumentException exc){
                        exc.printStackTrace();
                    }catch (UnsupportedOperationException exc){
                        exc.printStackTrace();
                    }
                    // Mirror the value onto the other dial so both show the same level.
                    secondSeekBar.setProgress(progress);
                    if(MusicService.equalizer != null)
                    try {
                        // Store band 4's level, as read back from the equalizer, in slot 8 of
                        // bandLevels10.
                        AppState.bandLevels10[8] = MusicService.equalizer.getBandLevel((short) 4);
                    }catch (IllegalStateException exc){
                        exc.printStackTrace();
                    }catch (IllegalArgumentException exc){
                        exc.printStackTrace();
                    }catch (UnsupportedOperationException exc){
                        exc.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {

                // Releasing a dial during boost ends boost without touching the stream volume.
                if(AppState.boostState == 1){
                    disableBoost(true);
                }
                // The knob returns to its on image when the drag ends.
                if(AppState.selectedIndex == 0){
                    bassImage.setBackgroundResource(R.drawable.basson);
                }else if(AppState.selectedIndex == 1){
                    bassImage.setBackgroundResource(R.drawable.pink_basson);
                }else{
                    bassImage.setBackgroundResource(R.drawable.white_basson);
                }
            }
            @Override
            public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
                // The knob shows its off image while a drag is in progress.
                if(AppState.selectedIndex == 0){
                    bassImage.setBackgroundResource(R.drawable.bassoff);
                }else if(AppState.selectedIndex == 1){
                    bassImage.setBackgroundResource(R.drawable.pink_bassoff);
                }else{
                    bassImage.setBackgroundResource(R.drawable.white_bassoff);
                }
                warnIfNoHeadset();
                AppState.presetId = 5;
            }
        });

        // Same handling as the first dial, with the roles of the two dials swapped.
        secondSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                if(fromUser){
                    MusicService.bassLevel = progress;
                    rotateKnob();
                    if(MusicService.equalizer != null)
                    try {
                        MusicService.equalizer.setBandLevel((short) 4, (short) (MusicService.equalizer.getBandLevelRange()[0] + progress));
                    }catch (IllegalStateException exc){
                        exc.printStackTrace();
                    }catch (IllegalArgumentException exc){
                        exc.printStackTrace();
                    }catch (UnsupportedOperationException exc){
                        exc.printStackTrace();
                    }
                    seekBar.setProgress(progress);
                    if(MusicService.equalizer != null)
                    try {
                        AppState.bandLevels10[8] = MusicService.equalizer.getBandLevel((short) 4);
                    }catch (IllegalStateException exc){
                        exc.printStackTrace();
                    }catch (IllegalArgumentException exc){
                        exc.printStackTrace();
                    }catch (UnsupportedOperationException exc){
                        exc.printStackTrace();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
                if(AppState.boostState == 1){
                    disableBoost(true);
                }
                if(AppState.selectedIndex == 0){
                    bassImage.setBackgroundResource(R.drawable.basson);
                }else if(AppState.selectedIndex == 1){
                    bassImage.setBackgroundResource(R.drawable.pink_basson);
                }else{
                    bassImage.setBackgroundResource(R.drawable.white_basson);
                }
            }
            @Override
            public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
                if(AppState.selectedIndex == 0){
                    bassImage.setBackgroundResource(R.drawable.bassoff);
                }else if(AppState.selectedIndex == 1){
                    bassImage.setBackgroundResource(R.drawable.pink_bassoff);
                }else{
                    bassImage.setBackgroundResource(R.drawable.white_bassoff);
                }
                AppState.presetId = 5;
                warnIfNoHeadset();
            }
        });
        // Registered on the application context so it matches the unregister call in onDestroy.
        getActivity().getApplicationContext().registerReceiver(changeReceiver, new IntentFilter("change"));
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(changeReceiver);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private mChildFragmentManager field by reflection after
        // detach; if the field does not exist, the NoSuchFieldException is rethrown as a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);


        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleState = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = 2;
        // Playback may have changed while the fragment was paused, so the visual is reloaded.
        loadVisual();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible makes this page the current one: list order second, pageIconRefresh 1,
        // themed tab icon and visual refreshed.
        if(isVisibleToUser == true){
            MusicService.listOrder = MusicService.ListOrder.second;
            if(MusicService.pageIconRefresh != 1){
                MusicService.pageIconRefresh = 1;
            }

            // The page icon follows the theme index and goes through the activity callback set in
            // onAttach.
            if(AppState.selectedIndex == 0){
                activityCallback.setImageRes(R.drawable.play2_sel);
            }else if(AppState.selectedIndex == 1){
                activityCallback.setImageRes(R.drawable.pink_play2_sel);
            }else{
                activityCallback.setImageRes(R.drawable.white_play2_sel);
            }

            loadVisual();
        }
    }
}
