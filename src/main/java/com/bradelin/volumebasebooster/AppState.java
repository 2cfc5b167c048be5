package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide state held in static fields and shared by every screen and the service. Nothing
 * here is persisted, so all values go back to these initial values when the process restarts.
 */
public class AppState {

    public static ArrayList<Song> songList;

    public static String pausedSongDuration;
    // custom presets
    public static int presetNameFree = 1;
    public static ArrayList<Song> songs = new ArrayList<>();
    public static Activity listActivity;
    public static Context applicationContext;
    public static Context playerActivity;
    public static ArrayList<Preset> presetList;                 // for the custom presets list
    public static MusicService musicService;                  // to get the running service
    public static boolean serviceBound = false;

    public static boolean mediaStarted = false;
    public static boolean inForeground = false;

    // song activity/player variables
    public static boolean firstLaunch = false;

    public static int equalizerViewState = 1;
    public static int monoState = 1;
    public static int seekBarRefresh = 1;
    /**
     * A gain of 1 on each channel leaves left and right unscaled, so the balance starts centred.
     */
    public static float leftGain = 1; // :for balancer init value
    public static float rightGain = 1;
    public static String currentSongDuration;
    /**
     * Starts at -1 until a preset button or a saved preset is selected.
     */
    public static int selectedPresetButton = -1;
    public static float bassAngle = 1;
    public static float reverbLevel = 1;
    public static int savedBassLevel;                   // :bass level saved while boost is on
    public static int[] bandLevels;                     // :for saving levels or band for use
    /**
     * Zero-filled arrays: the ten band levels, and one applied flag for each of the nine built-in
     * preset buttons.
     */
    public static int[] bandLevels10 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] presetApplied = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] presetOffDrawables;
    public static String[] bandLabels;                  // :stores band labels
    /**
     * Ten empty strings until copyBandLevelsToStrings fills in the levels as text.
     */
    public static String[] bandLevelStrings = {"", "", "", "", "", "", "", "", "", ""};
    public static int[][] presetOnDrawables;                // :for the total list of built in presets

    public static float bassStrength = 0;                 // use this to store the strength of bass boost
    public static float virtualizerStrength = 0;          // same as above
    public static int selectedIndex = 0;                 // :stores the selected theme for use
    public static int savedVolume;
    public static int repeatMode = 1;
    /**
     * Starts at -1, before any position is recorded.
     */
    public static int lastPosition = -1;                //sets the last position
    public static boolean paused = false;              // :set to TRUE if paused


    public static int presetId = 1;
    public static int songPosition = 0;


    public static Boolean favorite = false;

    public static boolean exitOnResume = false;
    public static boolean listActivityOpen = false;
    public static boolean trackChanged = false;

    //managing shuffle on or of
    public static boolean shuffleEnabled = false;

    public static int lastBarProgress;
    public static int bandLevelSpan;
    public static float gainScale = 1;

    public static boolean smallScreen = false;


    public static int scrollPosition = 0;
    public static int savedPosition = 0;
    /**
     * 1 while boost is on, 0 after it is turned off; starts at -1 before either.
     */
    public static int boostState = -1;

    /**
     * Source of the playing queue: 0 all songs .. 7 a search hit. Saved as the preference
     * currently_playing_from.
     */
    public static int currentlyPlayingFrom;
    public static boolean openedFromIntent = false;
    public static String packageName;
    public static boolean playbackActive = false;
    // last knob angles, used only by the pre-Honeycomb rotate animations
    public static float volumeAngle, balanceAngle, virtuAngle;
}
