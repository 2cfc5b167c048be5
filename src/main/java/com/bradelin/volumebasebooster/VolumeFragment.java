/*
 * Provides one tab of a music player's controls, with three rotary controls for stream volume,
 * left/right balance and a "virtu" level, plus a mono toggle, all drawn in the theme picked by
 * AppState.selectedIndex. Each control has two CircularSeekBars and an ImageView knob; a drag
 * writes the new value into MusicService's static state, applies it to the AudioManager,
 * MediaPlayer or Equalizer, mirrors it to the partner bar, then rotates the knob from that stored
 * value. MusicService and AppState are static state shared with the rest of the app, so values set
 * elsewhere reach this view through onCreateView, onResume, setLevel and the broadcast receiver.
 * The fragment must be attached before its view is created, since onAttach installs it as
 * MainActivity.volumeController and keeps the tab icon listener.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class VolumeFragment extends Fragment implements IntSetter {
    /**
     * Each control has two bars that are kept at the same progress. A user change on either one is
     * copied to the other with setProgress.
     */
    CircularSeekBar volumeSeekBar, volumeSeekBar2, balanceSeekBar, balanceSeekBar2, virtuSeekBar, virtuSeekBar2;
    ImageView volumeIcon, balanceIcon, virtuIcon, monoIcon;
    /**
     * Set in onAttach to the host activity and cast to MainActivity there.
     */
    Context context;
    /**
     * Implemented by the host activity, which receives four drawable ids for the tab icons, with
     * the first tab shown as selected.
     */
    interface TabIconListener {
        public void setIcons(int one, int two, int three, int four);
    }
    /**
     * Stays null until onAttach, so setUserVisibleHint checks it before use.
     */
    TabIconListener tabIconListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity is a MainActivity that
        // implements TabIconListener.
        tabIconListener = (TabIconListener) activity;
        // After super.onAttach, getActivity() returns the same activity that was passed in.
        context= getActivity();
        ((MainActivity)context).volumeController=this;
    }
    /**
     * Registered for the "Hello" and "Hello1" actions in onCreateView. "Hello" moves both volume
     * bars to 15, and "Hello1" moves them to AppState.savedVolume. In both cases the knob angle is
     * computed from MusicService.volumeLevel, which this receiver does not change.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Hello")) {
                volumeSeekBar.setProgress(15);
                volumeSeekBar2.setProgress(15);
                rotateVolumeKnob();
            }else if (intent.getAction().equals("Hello1")){
                volumeSeekBar.setProgress(AppState.savedVolume);
                volumeSeekBar2.setProgress(AppState.savedVolume);
                rotateVolumeKnob();
            }

        }
    };
    /**
     * Maps MusicService.volumeLevel to an angle of level * 18 + 135 degrees. Level 0 gives 135, 5
     * gives 225 and 15 gives 405, which is the same 270-degree sweep the balance and virtu knobs
     * have at their maximums.
     */
    private void rotateVolumeKnob(){
        // View.setRotation exists only from Honeycomb on. Older versions fake the turn with a
        // RotateAnimation that starts at the last angle stored in AppState.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){

            float openingAngle =135f;
            float closingAngle =MusicService.volumeLevel * 18 + openingAngle;
            // Pivots on the centre of the icon's layout size, measured in pixels from its top-left
            // corner.
            final RotateAnimation turnKnob = new RotateAnimation(AppState.volumeAngle, closingAngle,  volumeIcon.getLayoutParams().width / 2, volumeIcon.getLayoutParams().height / 2);
            turnKnob.setDuration(100);
            // Without fillAfter the icon would jump back to its unrotated drawing when the 100 ms
            // animation ends.
            turnKnob.setFillAfter(true);
            volumeIcon.startAnimation(turnKnob);
            // Stored so the next animation begins where this one stopped.
            AppState.volumeAngle = closingAngle;
        }
        else{
            volumeIcon.setRotation(MusicService.volumeLevel * 18 + 135f);

        }
    }
    /**
     * Balance runs from 0 to 500 with 250 as centre. Angle = balance * 0.54 + 135, so 0 gives 135,
     * 250 gives 270 and 500 gives 405.
     */
    private void rotateBalanceKnob(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){

            float openingAngle =135f;
            float closingAngle =(float)(MusicService.balanceLevel * 0.54) + openingAngle;
            final RotateAnimation turnBalance = new RotateAnimation(AppState.balanceAngle, closingAngle,  balanceIcon.getLayoutParams().width / 2, balanceIcon.getLayoutParams().height / 2);
            turnBalance.setDuration(100);
            turnBalance.setFillAfter(true);
            balanceIcon.startAnimation(turnBalance);
            AppState.balanceAngle = closingAngle;
        }
        else{
            balanceIcon.setRotation((float)(MusicService.balanceLevel * 0.54) + 135f);

        }
    }
    /**
     * Angle = virtu * 0.18 + 135, so the 0 to 1500 range of the virtu bars maps to 135 to 405
     * degrees, with 750 giving 270.
     */
    private void rotateVirtuKnob(){
        // This runs on every knob update, including the one in onCreateView, so presetId becomes 5
        // whenever the view is built or a virtu bar is dragged.
        AppState.presetId = 5;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            float openingAngle =135f;
            float closingAngle =(float)(MusicService.virtuLevel *0.18) + openingAngle;
            final RotateAnimation turnVirtu = new RotateAnimation(AppState.virtuAngle, closingAngle, virtuIcon.getLayoutParams().width / 2, virtuIcon.getLayoutParams().height / 2);
            turnVirtu.setDuration(100);
            turnVirtu.setFillAfter(true);
            virtuIcon.startAnimation(turnVirtu);
            AppState.virtuAngle = closingAngle;
        }
        else{
            virtuIcon.setRotation((float)(MusicService.virtuLevel * 0.18) + 135f);
        }
    }

    /**
     * Steps the stream volume from outside the view. Level 1 raises volumeLevel by one and level 2
     * lowers it by one. Any other value changes nothing but still pushes the current level to the
     * bars, the knob and the stream.
     */
    @Override
    public void setLevel(int level) {

        // The limits are checked against the bar's progress, not volumeLevel. With max 15 and
        // progress 15, level 1 is ignored, and with progress 0, level 2 is ignored.
        int barProgress=volumeSeekBar.getProgress();

        switch (level) {

            case 1:
                if (barProgress < volumeSeekBar.getMax()) {
                    MusicService.volumeLevel = MusicService.volumeLevel+1;
                }
                break;
            case 2:
                if (barProgress > 0) {
                    MusicService.volumeLevel = MusicService.volumeLevel-1;
                }
                break;
        }

        volumeSeekBar.setProgress(MusicService.volumeLevel);
        volumeSeekBar2.setProgress(MusicService.volumeLevel);
        rotateVolumeKnob();
        // Flags 0 sets the music stream volume without showing the system volume panel.
        MusicService.audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC, MusicService.volumeLevel, 0);

    }
    /**
     * Maps a distance from the end of the balance range to a channel gain. 125 gives 0.5, the
     * centre distance 250 gives 1.0, and zero or negative input gives 0 (silence).
     */
    public float balanceToVolume(float x){
        // Shown callers pass values below 250 and return early at 250, so v stays under 1.0 even
        // though there is no upper clamp here.
        float v;
        if(x>0)
            v=(x/250);
        else
            v=0;
        return v;
    }
    /**
     * Applies the balance gains only while monoState is 1. Any other state restores full gain on
     * both channels. In either case the mono icon is redrawn for theme 0, 1 or any other
     * selectedIndex.
     */
    public void updateMonoAndBalance(){
        if(AppState.monoState==1){
            // Theme 0 and theme 1 use their own drawables. Every other selectedIndex falls through
            // to the white set.
            if(AppState.selectedIndex == 0)
            {
                monoIcon.setBackgroundResource(R.drawable.monoon);
            }
            else if(AppState.selectedIndex == 1)
            {
                monoIcon.setBackgroundResource(R.drawable.pink_monoon);
            }
            else
            {
                monoIcon.setBackgroundResource(R.drawable.white_monooff);
            }

            // Exact centre plays both channels at full gain. The player calls are skipped while no
            // MediaPlayer exists, and the icon is still updated.
            if( MusicService.balanceLevel == 250) {
                if(MusicService.mediaPlayer != null)
                    MusicService.mediaPlayer.setVolume(1.0f,1.0f);
            }
            else if( MusicService.balanceLevel < 250){
                // Below centre the right channel is scaled by balance/250. For example, balance
                // 100 gives right 0.4, left 1.0. At 249 the right side gets about 1.0, as at 250.
                float v=balanceToVolume(MusicService.balanceLevel);
                if(MusicService.mediaPlayer != null)
                MusicService.mediaPlayer.setVolume(1.0f,v);

            }
            else if(MusicService.balanceLevel > 250){
                // Above centre the distance from 500 scales the left channel. For example, balance
                // 400 gives left 0.4, right 1.0.
                float v=balanceToVolume(500 -  MusicService.balanceLevel);
                if(MusicService.mediaPlayer != null)
                MusicService.mediaPlayer.setVolume(v,1.0f);
            }
        }
        else {
            // With mono off, balance is ignored and both channels play at 1.0, whatever
            // MusicService.balanceLevel holds.
            if(MusicService.mediaPlayer != null)
            MusicService.mediaPlayer.setVolume(1.0f,1.0f);
            if(AppState.selectedIndex == 0)
            {
                monoIcon.setBackgroundResource(R.drawable.monooff);
            }
            else if(AppState.selectedIndex == 1)
            {
                monoIcon.setBackgroundResource(R.drawable.pink_monooff);
            }
            else
            {
                monoIcon.setBackgroundResource(R.drawable.white_mono);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout, and so every view id looked up below, comes from one of three theme layouts
        // chosen by selectedIndex.
        View view=null;
        if(AppState.selectedIndex == 0)
        {
            view =  inflater.inflate(R.layout.bottom_one, container, false);
        }
        else if(AppState.selectedIndex == 1)
        {
            view =  inflater.inflate(R.layout.pink_bottom_one, container, false);
        }
        else
        {
            view =  inflater.inflate(R.layout.white_bottom_one, container, false);
        }

        volumeIcon = (ImageView) view.findViewById(R.id.image_vol);
        balanceIcon = (ImageView) view.findViewById(R.id.image_bal_virtu);
        virtuIcon = (ImageView) view.findViewById(R.id.image_virtu);
        monoIcon = (ImageView) view.findViewById(R.id.mono);

        volumeSeekBar = (CircularSeekBar) view.findViewById(R.id.cir_vol1);
        volumeSeekBar2 = (CircularSeekBar) view.findViewById(R.id.cir_vol2);
        virtuSeekBar = (CircularSeekBar) view.findViewById(R.id.virtuon);
        virtuSeekBar2 = (CircularSeekBar) view.findViewById(R.id.virtuon1);
        // The maximum is set before the stored level is applied, so progress is read against the 0
        // to 1500 range that the equalizer code and rotateVirtuKnob expect.
        virtuSeekBar.setMax(1500);
        virtuSeekBar2.setMax(1500);
        virtuSeekBar.setProgress(MusicService.virtuLevel);
        virtuSeekBar2.setProgress(MusicService.virtuLevel);

        balanceSeekBar = (CircularSeekBar) view.findViewById(R.id.bal_virtu);
        balanceSeekBar2 = (CircularSeekBar) view.findViewById(R.id.bal_virtu1);
        // No maximum is set for the balance bars here. The gain code treats 250 as the centre and
        // 500 as the far end.
        balanceSeekBar.setProgress(MusicService.balanceLevel);
        balanceSeekBar2.setProgress(MusicService.balanceLevel);

        // The volume bars run from 0 to the music stream's maximum, so a bar's progress can be
        // passed straight to setStreamVolume as an index.
        volumeSeekBar.setMax(MusicService.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar2.setMax(MusicService.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(MusicService.volumeLevel);
        volumeSeekBar2.setProgress(MusicService.volumeLevel);


        // Brings every knob and the channel gains in line with the stored state before any
        // listener is attached. Because rotateVirtuKnob also sets presetId to 5, building the view
        // does this too.
        rotateVolumeKnob();
        rotateBalanceKnob();
        rotateVirtuKnob();
        updateMonoAndBalance();

        // While a bar is being dragged its icon shows the "on" drawable. onStopTrackingTouch
        // switches it back to "off".
        virtuSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            public void onStopTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    virtuIcon.setBackgroundResource(R.drawable.virtuoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    virtuIcon.setBackgroundResource(R.drawable.pink_virtuoff);
                }
                else
                {
                    virtuIcon.setBackgroundResource(R.drawable.white_virtuoff);
                }
            }
            public void onProgressChanged(CircularSeekBar s, int progress, boolean fromUser) {

                // Work is done only when fromUser is true. The partner bar is then moved with
                // setProgress so both rings show the same value.
                if(fromUser) {
                    MusicService.virtuLevel = progress;
                    rotateVirtuKnob();

                    try {
                        // The band level is the lower bound of the equalizer's range plus the bar
                        // value, so progress 0 sets band 2 to its minimum and progress 1500 sets
                        // it 1500 above that. With a range starting at -1500, for example,
                        // progress 1500 gives 0. Errors are printed rather than thrown, so the knob
                        // and the partner bar still update when the equalizer refuses the call.
                        MusicService.equalizer.setBandLevel((short)2, (short)(MusicService.equalizer.getBandLevelRange()[0] + progress));
                    }
                    catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                    catch (UnsupportedOperationException uoe) {
                        uoe.printStackTrace();
                    }

                    try {
                        // This reads the level back from the equalizer instead of storing
                        // progress, so bandLevels10[4] holds what was actually applied.
                        AppState.bandLevels10[4] = MusicService.equalizer.getBandLevel((short)2);
                    }
                    catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                    catch (UnsupportedOperationException uoe) {
                        uoe.printStackTrace();
                    }
                    // The partner bar is moved last, after the equalizer and the stored level are
                    // updated.
                    virtuSeekBar2.setProgress(progress);
                }

            }

            public void onStartTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    virtuIcon.setBackgroundResource(R.drawable.virtuon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    virtuIcon.setBackgroundResource(R.drawable.pink_virtuon);
                }
                else
                {
                    virtuIcon.setBackgroundResource(R.drawable.white_virtuon);
                }
            }
        });
        // Same behaviour as the first virtu bar, with the roles of the two bars swapped.
        virtuSeekBar2.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            public void onStopTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    virtuIcon.setBackgroundResource(R.drawable.virtuoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    virtuIcon.setBackgroundResource(R.drawable.pink_virtuoff);
                }
                else
                {
                    virtuIcon.setBackgroundResource(R.drawable.white_virtuoff);
                }
            }
            public void onProgressChanged(CircularSeekBar s, int progress, boolean fromUser) {

                if(fromUser) {
                    MusicService.virtuLevel = progress;
                    rotateVirtuKnob();

                    try {
                        // Uses the same band 2 mapping as the first bar, lower bound of the range
                        // plus progress, so both bars drive the equalizer identically.
                        MusicService.equalizer.setBandLevel((short)2, (short)(MusicService.equalizer.getBandLevelRange()[0] + progress));
                    }
                    catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                    catch (UnsupportedOperationException uoe) {
                        uoe.printStackTrace();
                    }

                    try {
                        AppState.bandLevels10[4] = MusicService.equalizer.getBandLevel((short)2);
                    }
                    catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    }
                    catch (UnsupportedOperationException uoe) {
                        uoe.printStackTrace();
                    }

                    // Copies the value back to the first virtu bar so the pair stays in step.
                    virtuSeekBar.setProgress(progress);
                }

            }

            public void onStartTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    virtuIcon.setBackgroundResource(R.drawable.virtuon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    virtuIcon.setBackgroundResource(R.drawable.pink_virtuon);
                }
                else
                {
                    virtuIcon.setBackgroundResource(R.drawable.white_virtuon);
                }
            }
        });


        // A drag sets the music stream volume directly. The stop handler also records savedVolume
        // while boostState is 1.
        volumeSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            public void onStopTrackingTouch(CircularSeekBar s) {

                // savedVolume changes only while boostState is 1, and it is the value that the
                // "Hello1" broadcast restores.
                if(AppState.boostState==1)
                    AppState.savedVolume = volumeSeekBar.getProgress();
                // Stopping the drag returns the volume icon to its "off" drawable for the current
                // theme.
                if(AppState.selectedIndex == 0)
                {
                    volumeIcon.setBackgroundResource(R.drawable.volumeoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    volumeIcon.setBackgroundResource(R.drawable.pink_volumeoff);
                }
                else
                {
                    volumeIcon.setBackgroundResource(R.drawable.white_volumeoff);
                }
            }

            public void onProgressChanged(CircularSeekBar s, int progress, boolean fromUser) {
                if (fromUser) {
                    // progress falls within the stream's range because the bar maximum came from
                    // getStreamMaxVolume in onCreateView.
                    MusicService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    volumeSeekBar2.setProgress(progress);
                    // volumeLevel must be assigned before rotateVolumeKnob, because the knob angle
                    // is computed from it and not from progress.
                    MusicService.volumeLevel = progress;
                    rotateVolumeKnob();


                }
            }

            public void onStartTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    volumeIcon.setBackgroundResource(R.drawable.volumeon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    volumeIcon.setBackgroundResource(R.drawable.pink_volumeon);
                }
                else
                {
                    volumeIcon.setBackgroundResource(R.drawable.white_volumeon);
                }
            }
        });
        // Mirror of the first volume bar's listener, except that savedVolume is read from s, the
        // bar that was dragged.
        volumeSeekBar2.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            public void onStopTrackingTouch(CircularSeekBar s) {

                if(AppState.boostState==1)
                    AppState.savedVolume = s.getProgress();
                if(AppState.selectedIndex == 0)
                {
                    volumeIcon.setBackgroundResource(R.drawable.volumeoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    volumeIcon.setBackgroundResource(R.drawable.pink_volumeoff);
                }
                else
                {
                    volumeIcon.setBackgroundResource(R.drawable.white_volumeoff);
                }
            }

            public void onProgressChanged(CircularSeekBar s, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same order as the first bar: set the stream, mirror the partner, store
                    // volumeLevel, then turn the knob from it.
                    MusicService.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    volumeSeekBar.setProgress(progress);
                    MusicService.volumeLevel = progress;
                    rotateVolumeKnob();
                }
            }

            public void onStartTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    volumeIcon.setBackgroundResource(R.drawable.volumeon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    volumeIcon.setBackgroundResource(R.drawable.pink_volumeon);
                }
                else
                {
                    volumeIcon.setBackgroundResource(R.drawable.white_volumeon);
                }
            }
        });
        // Toggles between state 1 (balance applied) and 2 (full gain on both channels). Any value
        // other than 1, including an unset one, becomes 1. The new state is then applied at once.
        monoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppState.monoState == 1) {
                    AppState.monoState = 2;
                } else {
                    AppState.monoState = 1;
                }
                updateMonoAndBalance();
            }
        });
        // A drag applies channel gains straight to the MediaPlayer without looking at monoState.
        // onStartTrackingTouch has already set it to 1, so the later updateMonoAndBalance calls
        // keep the same gains.
        balanceSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            public void onStopTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    balanceIcon.setBackgroundResource(R.drawable.balanceoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    balanceIcon.setBackgroundResource(R.drawable.pink_balanceoff);
                }
                else
                {
                    balanceIcon.setBackgroundResource(R.drawable.white_balanceoff);
                }
            }

            public void onProgressChanged(CircularSeekBar s, int progress, boolean fromUser) {

                if(fromUser) {
                    // Same split as updateMonoAndBalance. For example, progress 300 gives left
                    // balanceToVolume(200) = 0.8 and right 1.0, and progress 50 gives left 1.0 and
                    // right 0.2.
                    if (progress == 250) {
                        MusicService.mediaPlayer.setVolume(1.0f,1.0f);
                    }
                    else if (progress < 250) {
                        float v=balanceToVolume(progress);
                        MusicService.mediaPlayer.setVolume(1.0f,v);

                    }
                    else if (progress > 250) {
                        float v=balanceToVolume(500 - progress);
                        MusicService.mediaPlayer.setVolume(v,1.0f);

                    }
                    // balanceLevel must be stored before rotateBalanceKnob, because the knob angle
                    // is read from it.
                    balanceSeekBar2.setProgress(progress);
                    MusicService.balanceLevel= progress;
                    rotateBalanceKnob();
                }

            }

            public void onStartTrackingTouch(CircularSeekBar s) {

                if(AppState.selectedIndex == 0)
                {
                    balanceIcon.setBackgroundResource(R.drawable.balanceon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    balanceIcon.setBackgroundResource(R.drawable.pink_balanceon);
                }
                else
                {
                    balanceIcon.setBackgroundResource(R.drawable.white_balanceon);
                }
                // Touching a balance bar turns the balance mode on and redraws the mono icon to
                // match, without calling updateMonoAndBalance. The drag itself then sets the
                // gains.
                AppState.monoState = 1;
                if(AppState.selectedIndex == 0)
                {
                    monoIcon.setBackgroundResource(R.drawable.monoon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    monoIcon.setBackgroundResource(R.drawable.pink_monoon);
                }
                else
                {
                    monoIcon.setBackgroundResource(R.drawable.white_monooff);
                }
            }
        });
        // Mirror of the first balance bar's listener, moving balanceSeekBar instead.
        balanceSeekBar2.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            public void onStopTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    balanceIcon.setBackgroundResource(R.drawable.balanceoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    balanceIcon.setBackgroundResource(R.drawable.pink_balanceoff);
                }
                else
                {
                    balanceIcon.setBackgroundResource(R.drawable.white_balanceoff);
                }
            }

            public void onProgressChanged(CircularSeekBar s, int progress, boolean fromUser) {

                if(fromUser) {
                    // For example, progress 450 gives left balanceToVolume(50) = 0.2 and right
                    // 1.0.
                    if (progress == 250) {
                        MusicService.mediaPlayer.setVolume(1.0f,1.0f);
                    }
                    else if (progress < 250) {
                        float v=balanceToVolume(progress);
                        MusicService.mediaPlayer.setVolume(1.0f,v);

                    }
                    else if (progress > 250) {
                        float v=balanceToVolume(500 - progress);
                        MusicService.mediaPlayer.setVolume(v,1.0f);
                    }
                    // The partner is moved before balanceLevel is stored, and the knob is then
                    // rotated from the stored value.
                    balanceSeekBar.setProgress(progress);
                    MusicService.balanceLevel = progress;
                    rotateBalanceKnob();
                }

            }

            public void onStartTrackingTouch(CircularSeekBar s) {
                if(AppState.selectedIndex == 0)
                {
                    balanceIcon.setBackgroundResource(R.drawable.balanceon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    balanceIcon.setBackgroundResource(R.drawable.pink_balanceon);
                }
                else
                {
                    balanceIcon.setBackgroundResource(R.drawable.white_balanceon);
                }
                AppState.monoState = 1;
                if(AppState.selectedIndex == 0)
                {
                    monoIcon.setBackgroundResource(R.drawable.monoon);
                }
                else if(AppState.selectedIndex == 1)
                {
                    monoIcon.setBackgroundResource(R.drawable.pink_monoon);
                }
                else
                {
                    monoIcon.setBackgroundResource(R.drawable.white_monooff);
                }
            }
        });
        // Both filters use the same receiver object on the application context, so the single
        // unregisterReceiver call in onDestroyView removes both.
        getActivity().getApplicationContext().registerReceiver(volumeReceiver, new IntentFilter("Hello"));
        // The application context keeps the registration independent of the activity instance.
        // That is why onDestroyView has to remove it explicitly.
        getActivity().getApplicationContext().registerReceiver(volumeReceiver, new IntentFilter("Hello1"));
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDetach, so getActivity() is still attached here.
        getActivity().getApplicationContext().unregisterReceiver(volumeReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's private child fragment manager through reflection
        try {
            // The field is looked up on Fragment.class, the class that declares it, because
            // getDeclaredField does not search superclasses of this class.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Clears the private child fragment manager field, so a later attach of this fragment
            // does not reuse the manager from the previous attach.
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // Either failure is rethrown unchecked, so a support library without this field or
            // with access blocked fails at detach instead of going on silently.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs both volume bars with volumeLevel, which setLevel or other code may have
        // changed while the fragment was paused. The knob is not rotated here.
        volumeSeekBar.setProgress(MusicService.volumeLevel);
        volumeSeekBar2.setProgress(MusicService.volumeLevel);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before onAttach, which is why tabIconListener is checked for null. Becoming
        // visible selects SlotIndex.first and tabIconRefresh 1.
        if (isVisibleToUser) {
            // Marks this tab as the active screen for MusicService.
            MusicService.screenMode = MusicService.SlotIndex.first;
            if(MusicService.tabIconRefresh != 1)
            {
                MusicService.tabIconRefresh = 1;
            }
            // Theme 0, theme 1 and any other selectedIndex each send four icons. The first,
            // "manual", is the "on" version and the other three are "off".
            if(tabIconListener!=null){
                if(AppState.selectedIndex == 0)
                {
                    tabIconListener.setIcons(R.drawable.manualon, R.drawable.equaoff, R.drawable.presetsoff, R.drawable.favoff);
                }
                else if(AppState.selectedIndex == 1)
                {
                    tabIconListener.setIcons(R.drawable.pink_manualon, R.drawable.pink_equaoff, R.drawable.pink_presetsoff, R.drawable.pink_favoff);
                }
                else
                {
                    tabIconListener.setIcons(R.drawable.white_manualon, R.drawable.white_equaoff, R.drawable.white_presetsoff, R.drawable.white_favoff);
                }

            }
        }
    }
}
