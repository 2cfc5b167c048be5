/*
 * Runs music playback as a foreground service. A single static MediaPlayer plays AppState.songs at
 * currentIndex, with an Equalizer tied to its audio session. A custom notification in two sizes
 * shows the track, the play state and a countdown. playNext and playPrevious move currentIndex,
 * then after a one-second delay call startPlayback and updateNotification. togglePause pauses by
 * resetting the player and resumes by preparing the track again and seeking. Most state is static
 * so MyBroadCastReceiver and other screens read and change it through the class, while call state
 * and the ACTION_TIMER broadcast drive pausing and the countdown.
 */
package com.bradelin.volumebasebooster;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * The service is its own completion and error listener; createPlayer registers this instance for
 * both on every new player.
 */
public class MusicService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // media player
    public static MediaPlayer mediaPlayer = null;
    /**
     * Index into AppState.songs of the current track; playNext and playPrevious wrap it around the
     * list ends, and MyBroadCastReceiver reads it directly.
     */
    public static int currentIndex = 0;
    // shuffle and repeat flags
    public static boolean shuffle = false;
    /**
     * Read by onCompletion: true advances to the next track when one finishes, false starts the
     * same index again; also saved in onTaskRemoved.
     */
    public static boolean repeat = true;
    public final IBinder binder = new MusicBinder();
    public static AudioManager audioManager;
    public static int volumeLevel;
    public ArrayList<Song> playlist;
    PhoneStateListener phoneStateListener;
    TelephonyManager telephonyManager;
    public static Uri currentUri;
    public static boolean notificationShown;
    public static Notification notification = null;
    /**
     * Set by the notification close action and cleared each time playback is set up.
     */
    public static boolean closeRequested;
    public static boolean playbackStarted;
    /**
     * automatic marks a pause caused by a phone call, which the call-idle handler may undo;
     * userChoice marks a pause by the user or by task removal, which that handler leaves alone.
     */
    public enum StartMode { userChoice, automatic}
    private ProgressReceiver progressReceiver;
    public static StartMode pauseMode = StartMode.automatic;
    public static int pageIconRefresh = 1;
    public static int tabIconRefresh = 1;
    /**
     * Seconds left on the countdown, taken from the ACTION_TIMER broadcast; any value above 0
     * shows the countdown in the expanded notification, and 0 hides it.
     */
    private int progress = 0;
    /**
     * Stays idle until playback is first set up; pause and play then steer togglePause, the call
     * listener and the notification's play button icon.
     */
    public static PlaybackState playbackState = PlaybackState.idle;
    public enum PlaybackState {idle, pause, play}
    public static Context appContext;
    public static SharedPreferences prefs;
    /**
     * Player position in milliseconds captured when pausing, because pausing resets the player and
     * loses its position; togglePause seeks back to it and onTaskRemoved saves it.
     */
    public static int pausedPosition;
    public static boolean sleepEnabled;
    public static Equalizer equalizer;
    public static RemoteViews compactView;
    public static RemoteViews expandedView;
    public static NotificationManager notificationManager;
    /**
     * Delay timer for track skips; each skip cancels the pending one, so only the last skip within
     * a second starts playback.
     */
    CountDownTimer skipTimer;
    public static int bassLevel, virtuLevel, balanceLevel;
    public static PendingIntent pendingIntent = null;
    public static Intent actionIntent = null;
    public static ListOrder listOrder = ListOrder.first;
    enum ListOrder{first, second}
    public static SlotIndex screenMode = SlotIndex.first;
    enum SlotIndex{first, second, third, fourth}

    @SuppressLint("DefaultLocale")
	public static String formatPosition() {
        // One second is added after integer division, so 59500 ms gives 59 + 1 = 60 seconds, shown
        // as 1:00, and 0 ms shows 0:01; needs mediaPlayer to be non-null.
        long seconds = mediaPlayer.getCurrentPosition()/1000 + 1;
        long min = seconds/60;
        long sec = seconds%60;
        return String.format("%d:%02d" , min, sec);
    }

    @SuppressLint("DefaultLocale")
	public static String formatMillis(String millis) {
        // A null or unparsable string leaves seconds at 0 and gives 0:00. Any parsed value gets
        // one second added, e.g. "185000" gives 3:06.
        long seconds = 0;
        try {
            seconds = Long.parseLong(millis)/1000 + 1;
        }
        catch (Exception e) {

        }
        long min = seconds/60;
        long sec = seconds%60;
        return String.format("%d:%02d" , min, sec);
    }

    /**
     * Sends the com.android.music.metachanged broadcast, the common music metadata intent other
     * apps listen for, with title, artist, album, duration and current position; playing is always
     * reported as true. A duration string that fails to parse is sent as 0.
     */
    public static void broadcastMetaChanged(Song track) {
        final Intent intent = new Intent();
        intent.setAction("com.android.music.metachanged");
        final Bundle bundle = new Bundle();
        bundle.putString("track", track.getTitle());
        bundle.putString("artist", track.getArtist());
        bundle.putString("album", track.getAlbum());
        long duration = 0;
        try {
            duration = Long.parseLong(track.getDuration());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putLong("duration", duration);
        // The position is read from the static player, so this needs mediaPlayer to be non-null.
        bundle.putLong("position", mediaPlayer.getCurrentPosition());
        bundle.putBoolean("playing", true);
        bundle.putString("scrobbling_source",
                "com.example.volumebasebooster");
        intent.putExtras(bundle);
        ExampleApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Same payload as broadcastMetaChanged but on the playstatechanged action with the given
     * playing flag; togglePause sends false before resetting, so the reported position is still
     * the paused one.
     */
    public static void broadcastPlayState(Song track, boolean playing) {
        final Intent intent = new Intent();
        intent.setAction("com.android.music.playstatechanged");
        final Bundle bundle = new Bundle();
        bundle.putString("track", track.getTitle());
        bundle.putString("artist", track.getArtist());
        bundle.putString("album", track.getAlbum());
        long duration = 0;
        try {
            duration = Long.parseLong(track.getDuration());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putLong("duration", duration);
        bundle.putLong("position", mediaPlayer.getCurrentPosition());
        bundle.putBoolean("playing", playing);
        bundle.putString("scrobbling_source",
                "com.example.volumebasebooster");
        intent.putExtras(bundle);
        ExampleApplication.getContext().sendBroadcast(intent);
    }

    @SuppressLint("DefaultLocale")
	public static String formatDuration() {
        // Duration is only read while playing; otherwise 0 ms is used, which after the added
        // second shows 0:01. A playing 185000 ms track gives 185 + 1 = 186 seconds, shown as 3:06.
        long seconds = (mediaPlayer.isPlaying() ? mediaPlayer.getDuration() : 0L)/1000 + 1;
        long min = seconds/60;
        long sec = seconds%60;
        return String.format("%d:%02d" , min, sec);
    }

    /**
     * Builds a fresh player and an Equalizer at priority 0 on that player's audio session, so the
     * equalizer belongs to this one player and must be recreated whenever the player is.
     */
    void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
        equalizer.setEnabled(true);
    }

    /**
     * Starts the current track on a brand-new player and equalizer, so the stored band levels
     * apply to the new audio session. Any existing player and equalizer are released first. Levels
     * from AppState.bandLevels10 are written to bands 0 to 4 before prepare, and equalizer errors
     * are only logged, so setup still goes on.
     */
    public void playWithEqualizer() {
        if(!playbackState.equals(PlaybackState.idle)) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            else {
                createPlayer();
            }
        }
        AppState.seekBarRefresh = 1;
        closeRequested = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            if (equalizer != null) equalizer.release();
        }
        createPlayer();
        try {
            // set source (from file path)
            playbackStarted = true;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(AppState.songs.get(currentIndex)
                    .getPath());
            try {
                equalizer.setBandLevel((short) 0, (short) AppState.bandLevels10[0]);
                equalizer.setBandLevel((short) 0, (short) AppState.bandLevels10[1]);

                equalizer.setBandLevel((short) 1, (short) AppState.bandLevels10[2]);
                equalizer.setBandLevel((short) 1, (short) AppState.bandLevels10[3]);

                equalizer.setBandLevel((short) 2, (short) AppState.bandLevels10[4]);
                equalizer.setBandLevel((short) 2, (short) AppState.bandLevels10[5]);

                equalizer.setBandLevel((short) 3, (short) AppState.bandLevels10[6]);
                equalizer.setBandLevel((short) 3, (short) AppState.bandLevels10[7]);

                equalizer.setBandLevel((short) 4, (short) AppState.bandLevels10[8]);
                equalizer.setBandLevel((short) 4, (short) AppState.bandLevels10[9]);
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
            // prepare() is synchronous, so the source is ready when it returns; a failure anywhere
            // in this try block is only logged.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // player starts once prepared
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                MusicService.mediaPlayer.start();
                AppState.serviceBound = true;
            }
        });

        // These run after the try block whatever its outcome; the plain change broadcast tells
        // other screens to refresh.
        pauseMode = StartMode.automatic;
        playbackState = PlaybackState.play;
        ExampleApplication.getContext().sendBroadcast(new Intent("change"));
    }

    /**
     * Plays the current track on the existing player, reusing it after reset instead of recreating
     * it, so the equalizer from createPlayer stays attached. The player is reset, or created if
     * missing, only when the state is not idle. From idle nothing is created, so a player must
     * already exist then. Once prepared, it announces the track, starts, signals
     * ServiceKeys.serviceActionMain locally and records the song's stored position.
     */
    public void startPlayback() {
        // reset returns a used player to its idle state, so that a new data source can be set on
        // it.
        if(!playbackState.equals(PlaybackState.idle)) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            else {
                createPlayer();
            }
        }
        AppState.seekBarRefresh = 1;
        closeRequested = false;
        try {
            // set source (from file path)
            playbackStarted = true;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(AppState.songs.get(currentIndex)
                    .getPath());
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("MusicService", e.getMessage());
        }
        // player starts once prepared
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                broadcastMetaChanged(AppState.songs.get(currentIndex));
                MusicService.mediaPlayer.start();
                AppState.serviceBound = true;
                AppState.seekBarRefresh = 1;
                LocalBroadcastManager.getInstance(getBaseContext())
                        .sendBroadcast(new Intent(ServiceKeys.serviceActionMain));
                Log.e("MusicService", "MediaPlayer prepared");
                // Checks the index again, because the list may have changed before the prepared
                // callback runs.
                if(AppState.songs.size() > currentIndex) {
                    AppState.songPosition = AppState.songs.get(currentIndex).getPosition();
                }
            }
        });

        pauseMode = StartMode.automatic;
        playbackState = PlaybackState.play;
        ExampleApplication.getContext().sendBroadcast(new Intent("change"));
    }

    /**
     * Pausing records the position and resets the player instead of calling pause(), so resuming
     * needs a full startPlayback followed by a seek. With 42000 ms recorded, resume prepares the
     * track again and seeks to 41999. Nothing happens while mediaPlayer is null.
     */
    public void togglePause() {
        if (mediaPlayer != null) {
            if (playbackState.equals(PlaybackState.play)) {
                if(AppState.songs.size() > currentIndex) {
                    broadcastPlayState(AppState.songs.get(currentIndex), false);
                }
                // The position must be read before reset, which clears it.
                pausedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.reset();

                playbackState = PlaybackState.pause;
                LocalBroadcastManager.getInstance(getBaseContext())
                        .sendBroadcast(new Intent(ServiceKeys.servicePauseAction));
            } else {
                playbackState = PlaybackState.play;
    			startPlayback();
                // The seek can follow startPlayback at once, because prepare there is synchronous.
                mediaPlayer.seekTo(pausedPosition - 1);
            }
        }
    }

    /**
     * Wraps past the last track to 0, so with three songs index 2 becomes 3 and then 0. The index,
     * state and album art URI change at once, but playback and the notification wait for the
     * one-second timer.
     */
    public void playNext() {
        currentIndex++;
        if (currentIndex == AppState.songs.size()) {
            currentIndex = 0;
        }
        playbackState = PlaybackState.play;
        updateDataUri();

        if(skipTimer != null) {
            skipTimer.cancel();
        }
        // CountDownTimer(1000, 500) calls onFinish after one second and its ticks do nothing, so
        // it is only a delay that a newer skip can cancel.
        skipTimer = new CountDownTimer(1000,500) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                startPlayback();
                updateNotification();
            }
        }.start();
    }

    /**
     * Mirrors playNext: going below 0 wraps to the last index, so 0 becomes size - 1.
     */
    public void playPrevious() {
        currentIndex--;
        if (currentIndex == -1) {
            currentIndex = AppState.songs.size() - 1;
        }
        playbackState = PlaybackState.play;
        updateDataUri();

        if(skipTimer != null) {
            skipTimer.cancel();
        }
        skipTimer = new CountDownTimer(1000,500) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                startPlayback();
                updateNotification();
            }
        }.start();
    }

    /**
     * Keeps currentUri in step with currentIndex; a missing song or an unparsable album art URI
     * leaves the previous value in place.
     */
    public void updateDataUri() {
        try {
            currentUri = Uri.parse(AppState.songs.get(currentIndex).getAlbumArtUri());
        } catch (Exception e1) {
        }
    }

    /**
     * Rebuilds both notification views from scratch on each call and reposts notification 1, which
     * replaces the foreground notification from onCreate. It picks the layout pair from
     * AppState.selectedIndex, sets the play icon from playbackState and the countdown from
     * progress, and fills title and artist from the current song. It wires each button to an
     * action that MyBroadCastReceiver handles, and loads album art with a bundled fallback.
     */
    public void updateNotification() {
        notificationShown = true;
        // 0 and 1 pick their own layout pairs, and any other value falls to the white pair; the
        // same three-way choice repeats for the button icons.
        if (AppState.selectedIndex == 0) {
            compactView = new RemoteViews(ExampleApplication.getContext().getPackageName(), R.layout.notification);
            expandedView = new RemoteViews(ExampleApplication.getContext().getPackageName(), R.layout.notification_big);
        } else if(AppState.selectedIndex == 1) {
            compactView = new RemoteViews(ExampleApplication.getContext().getPackageName(), R.layout.pink_notification);
            expandedView = new RemoteViews(ExampleApplication.getContext().getPackageName(), R.layout.pink_notification_big);
        }
        else {
            compactView = new RemoteViews(ExampleApplication.getContext().getPackageName(), R.layout.white_notification);
            expandedView = new RemoteViews(ExampleApplication.getContext().getPackageName(), R.layout.white_notification_big);
        }

        // While idle the play button keeps the layout's own image; pause shows the play icon and
        // play shows the pause icon.
        if(!playbackState.equals(PlaybackState.idle)) {
            if (playbackState.equals(PlaybackState.pause)) {
                if (AppState.selectedIndex == 0) {
                    compactView.setImageViewResource(R.id.playButton,R.drawable.not_play_sel);
                    expandedView.setImageViewResource(R.id.playButton, R.drawable.not_play_sel);
                } else if(AppState.selectedIndex == 1) {
                    compactView.setImageViewResource(R.id.playButton,R.drawable.pink_not_play_sel);
                    expandedView.setImageViewResource(R.id.playButton, R.drawable.pink_not_play_sel);
                }
                else {
                    compactView.setImageViewResource(R.id.playButton,R.drawable.white_not_play_sel);
                    expandedView.setImageViewResource(R.id.playButton, R.drawable.white_not_play_sel);
                }

            } else {
                if (AppState.selectedIndex == 0) {
                    compactView.setImageViewResource(R.id.playButton,R.drawable.not_pause_sel);
                    expandedView.setImageViewResource(R.id.playButton, R.drawable.not_pause_sel);
                } else if(AppState.selectedIndex == 1) {
                    compactView.setImageViewResource(R.id.playButton,R.drawable.pink_not_pause_sel);
                    expandedView.setImageViewResource(R.id.playButton, R.drawable.pink_not_pause_sel);
                }
                else {
                    compactView.setImageViewResource(R.id.playButton,R.drawable.white_not_pause_sel);
                    expandedView.setImageViewResource(R.id.playButton, R.drawable.white_not_pause_sel);
                }
            }
        }

        // progress is in seconds, and each part gets a leading zero only when below 10, so 125
        // gives 02:05 and 605 gives 10:05.
        if (progress > 0) {
            int m = progress / 60;
            int s = progress % 60;
            expandedView.setViewVisibility(R.id.count_down, View.VISIBLE);
            if(m < 10 && s < 10) {
                expandedView.setTextViewText(R.id.count_down, "0"+m+":0"+s);
            }
            else if(m < 10) {
                expandedView.setTextViewText(R.id.count_down,"0"+m+":"+s);
            }
            else if(s < 10) {
                expandedView.setTextViewText(R.id.count_down,m+":0"+s);
            }
            else {expandedView.setTextViewText(R.id.count_down,m+":"+s);}
        }
        else {
            expandedView.setViewVisibility(R.id.count_down, View.GONE);
        }

        // Texts are set only when currentIndex is inside the list; a null title or artist shows
        // placeholder text.
        if (AppState.songs != null && AppState.songs.size() > currentIndex) {
            Song s = AppState.songs.get(currentIndex);

            compactView.setTextViewText(R.id.songTitle,
                    s.getTitle() == null ? "No title" : s.getTitle());
            expandedView.setTextViewText(R.id.songTitle,
                    s.getTitle() == null ? "No title" : s.getTitle());

            compactView.setTextViewText(R.id.songArtist,
                    s.getArtist() == null ? "No artist" : s.getArtist());
            expandedView.setTextViewText(R.id.songArtist,
                    s.getArtist() == null ? "No artist" : s.getArtist());
        }

        // Every PendingIntent uses request code 0, but the action strings differ and PendingIntent
        // matching compares the action, so each button gets its own intent; FLAG_UPDATE_CURRENT
        // reuses a matching one.
        actionIntent = new Intent();
        actionIntent.setAction("com.example.volumebasebooster.ACTION_PREV");
        pendingIntent = PendingIntent.getBroadcast(ExampleApplication.getContext(), 0, actionIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        compactView.setOnClickPendingIntent(R.id.backButton, pendingIntent);
        expandedView.setOnClickPendingIntent(R.id.backButton,pendingIntent);

        actionIntent = new Intent();
        actionIntent.setAction("com.example.volumebasebooster.ACTION_PAUSE");
        pendingIntent = PendingIntent.getBroadcast(ExampleApplication.getContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactView.setOnClickPendingIntent(R.id.playButton, pendingIntent);
        expandedView.setOnClickPendingIntent(R.id.playButton, pendingIntent);

        actionIntent = new Intent();
        actionIntent.setAction("com.example.volumebasebooster.ACTION_NEXT");
        pendingIntent = PendingIntent.getBroadcast(ExampleApplication.getContext(), 0, actionIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        compactView.setOnClickPendingIntent(R.id.nextButton, pendingIntent);
        expandedView.setOnClickPendingIntent(R.id.nextButton, pendingIntent);

        // Album art and the text area both send ACTION_OPEN, so they resolve to the same
        // PendingIntent.
        actionIntent = new Intent();
        actionIntent.setAction("com.example.volumebasebooster.ACTION_OPEN");
        pendingIntent = PendingIntent.getBroadcast(ExampleApplication.getContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactView.setOnClickPendingIntent(R.id.albumArt, pendingIntent);
        expandedView.setOnClickPendingIntent(R.id.albumArt, pendingIntent);

        actionIntent = new Intent();
        actionIntent.setAction("com.example.volumebasebooster.ACTION_OPEN");
        pendingIntent = PendingIntent.getBroadcast(ExampleApplication.getContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactView.setOnClickPendingIntent(R.id.textClick, pendingIntent);
        expandedView.setOnClickPendingIntent(R.id.textClick, pendingIntent);

        actionIntent = new Intent();
        actionIntent.setAction("com.example.volumebasebooster.ACTION_CLOSE");
        pendingIntent = PendingIntent.getBroadcast(ExampleApplication.getContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactView.setOnClickPendingIntent(R.id.exitButton, pendingIntent);
        expandedView.setOnClickPendingIntent(R.id.exitButton, pendingIntent);

        final int notificationID = 1;

        // Tapping the notification body opens MainActivity; FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from outside an activity.
        Intent notificationIntent = new Intent(ExampleApplication.getContext(), MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_GET_CONTENT);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent conPendingIntent = PendingIntent.getActivity(ExampleApplication.getContext(), 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing stops the user from swiping the notification away while the service runs.
        notification = new NotificationCompat.Builder(ExampleApplication.getContext())
        .setContentIntent(conPendingIntent)
        .setSmallIcon(R.drawable.albumart)
        .setWhen(System.currentTimeMillis())
        .setContent(compactView)
        .setCustomBigContentView(expandedView)
        .setOngoing(true)
        .build();

        Bitmap albumArt;
        // Any failure loading the art, including a missing song or a bad URI, falls back to the
        // bundled albumart drawable.
        try {
            albumArt = MediaStore.Images.Media.getBitmap(ExampleApplication.getContext()
                    .getContentResolver(),Uri.parse(AppState.songs.get(currentIndex).getAlbumArtUri()));
        }
        catch (Exception e) {
            albumArt = BitmapFactory.decodeResource(ExampleApplication.getContext().getResources(),
                    R.drawable.albumart);
        }
        compactView.setImageViewBitmap(R.id.albumArt, albumArt);
        expandedView.setImageViewBitmap(R.id.albumArt, albumArt);
        notificationManager = (NotificationManager) ExampleApplication
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id 1 as startForeground in onCreate and the cancel in onTaskRemoved, so
        // each call replaces that one notification.
        notificationManager.notify(notificationID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mediaPlayer) {
        AppState.seekBarRefresh = 1;
        if (!repeat) {
            startPlayback();
        } else {
            playNext();
        }
        AppState.trackChanged = true;
        updateDataUri();
        updateNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);

        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws.
        if (progressReceiver == null) {
            progressReceiver = new ProgressReceiver();
        }
        registerReceiver(progressReceiver, new IntentFilter(
                "ACTION_TIMER"));

        playlist = new ArrayList<Song>();
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Off-hook and ringing pause only while playing, and mark the pause as automatic. On idle,
        // playback resumes only when the player is not playing and the pause was automatic, so a
        // pause by the user stays in place.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (!playbackState.equals(PlaybackState.idle)) {
                        if (playbackState.equals(PlaybackState.play)) {
                            pauseMode = StartMode.automatic;
                            togglePause();
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (!playbackState.equals(PlaybackState.idle)) {
                        if ((mediaPlayer != null && !mediaPlayer.isPlaying()) && pauseMode.equals(StartMode.automatic)) {
                            // Forces the pause state, so that togglePause takes its resume branch.
                            playbackState = PlaybackState.pause;
                            togglePause();
                        }
                    }
                } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (!playbackState.equals(PlaybackState.idle)) {
                        if (playbackState.equals(PlaybackState.play)) {
                            pauseMode = StartMode.automatic;
                            togglePause();
                        }
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null on devices without telephony; call state is then not
        // watched.
        if(telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        updateNotification();
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        Log.d("MyService", "onDestroy");
        if (AppState.songs != null && currentIndex < AppState.songs.size()) {
            getSharedPreferences(getString(R.string.shared_pref), MODE_PRIVATE).edit()
                    .putLong("audio_id",AppState.songs.get(currentIndex).getId()).apply();
        }
        unregisterReceiver(progressReceiver);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (equalizer != null) equalizer.release();
            equalizer = null;
            AppState.songs.clear();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public boolean onError(android.media.MediaPlayer mediaPlayer, int what,
                           int extra) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again explicitly.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("songPos",AppState.songPosition);
        editor.putBoolean("shuffle",shuffle);
        editor.putBoolean("repeat",repeat);
        editor.putInt("pos_during_pause", pausedPosition);
        editor.commit();
        pauseMode = StartMode.userChoice;

        if(notificationShown){
            notificationManager.cancel(1);
            notificationShown = false;
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Receives ACTION_TIMER with an int progress extra in seconds; a missing extra reads as 0,
     * which hides the countdown. Each broadcast rebuilds the whole notification.
     */
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MusicService", "BroadCast Received");
            progress = intent.getIntExtra("progress", 0);
            updateNotification();
        }

    }

    /**
     * Hands the enclosing service instance to whoever holds this binder.
     */
    public class MusicBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }
}
