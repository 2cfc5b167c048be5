/*
 * Exercises the playback notification that MusicService posts under id 1, inflating its compact
 * and expanded layouts from the posted RemoteViews so their views can be read and clicked. setUp
 * resets the static playback state, song lists and favourite flag; start then launches
 * MainActivity over three songs and creates and starts the service the activity requested. Button
 * presses go through the expanded layout, then the looper is idled and run a further second before
 * checks. Checks compare the media player's source, the main screen's song name and the
 * notification text.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The playback notification: what it shows, and its buttons through MyBroadCastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Application app;
    private NotificationManager manager;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = AppHost.install();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // These fields are static, so values left by an earlier test would carry into the next
        // without this reset.
        MusicService.playbackState = MusicService.PlaybackState.idle;
        AppState.songs = new ArrayList<>();
        AppState.songList = null;
        AppState.favorite = false;
    }

    /** Starts the app and, as the system does for its startService call, creates the service. */
    private void start() {
        Launch.songs("Alpha", "Beta", "Gamma");
        // Launched with the launcher action and category; the controller is kept so a test can
        // later pause the activity and hand it a new intent.
        controller = Launch.main(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Consumes the start MainActivity recorded, creates the service from it and delivers one
        // start command with id 1.
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void play() {
        // Presses the main screen's play button, not the notification's.
        controller.get().findViewById(R.id.imageButton2).performClick();
        Launch.idle();
    }

    private View expanded() {
        // Inflates a fresh copy of the expanded layout on every call, so each lookup reflects the
        // notification as last posted.
        return shadowOf(manager).getNotification(1).bigContentView.apply(app, null);
    }

    private void press(int id) {
        expanded().findViewById(id).performClick();
        Launch.idle();
        // Advances the main looper a further second so work the press posted with a delay has run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertSong(String title, String artist) {
        assertTrue(MusicService.mediaPlayer.isPlaying());
        // The data source must be that title's file, so the right song is loaded and not just the
        // text changed.
        assertEquals(DataSource.toDataSource("/music/" + title + ".wav"), shadowOf(MusicService.mediaPlayer).getDataSource());
        assertEquals(title, text(controller.get().getWindow().getDecorView(), R.id.songname));
        assertEquals(title, text(expanded(), R.id.songTitle));
        assertEquals(artist, text(expanded(), R.id.songArtist));
    }

    @Test
    public void showsSongArtistAndTheSleepCountdown() {
        start();
        View compact = shadowOf(manager).getNotification(1).contentView.apply(app, null);
        assertEquals("Alpha", text(compact, R.id.songTitle));
        assertEquals("Artist 0", text(compact, R.id.songArtist));
        assertEquals(View.GONE, expanded().findViewById(R.id.count_down).getVisibility());

        // The progress extra reads as seconds: 125 is 2 minutes 5 seconds, shown as 02:05; a
        // progress of 0 hides the countdown again.
        app.sendBroadcast(new Intent("ACTION_TIMER").putExtra("progress", 125));
        Launch.idle();
        assertEquals(View.VISIBLE, expanded().findViewById(R.id.count_down).getVisibility());
        assertEquals("02:05", text(expanded(), R.id.count_down));

        app.sendBroadcast(new Intent("ACTION_TIMER").putExtra("progress", 0));
        Launch.idle();
        assertEquals(View.GONE, expanded().findViewById(R.id.count_down).getVisibility());
    }

    @Test
    public void previousPauseAndNextButtonsControlPlayback() {
        start();
        // With nothing playing, play starts the first song.
        press(R.id.playButton);
        assertSong("Alpha", "Artist 0");

        // Back from the first song wraps to the last, Gamma; next from the last wraps to the
        // first, and a second next reaches Beta.
        press(R.id.backButton);
        assertSong("Gamma", "Artist 2");
        press(R.id.nextButton);
        assertSong("Alpha", "Artist 0");
        press(R.id.nextButton);
        assertSong("Beta", "Artist 1");

        // Play toggles: this press pauses, the next resumes the same song.
        press(R.id.playButton);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        press(R.id.playButton);
        assertSong("Beta", "Artist 1");
    }

    @Test
    public void closeButtonPausesAndShutsTheAppDown() {
        start();
        play();

        // Close pauses at once and reopens MainActivity; the shutdown checks below only pass once
        // that activity has received the intent.
        press(R.id.exitButton);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), opened.getComponent());

        // MainActivity is singleTask: the running one gets the intent and resumes
        controller.pause().newIntent(opened).resume();
        Launch.idle();
        // After the resume the service is stopped, the notification removed, the home screen
        // started and the activity finishing.
        assertEquals(new ComponentName(app, MusicService.class), shadowOf(app).getNextStoppedService().getComponent());
        assertNull(shadowOf(manager).getNotification(1));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void artTitleAndTheNotificationItselfOpenTheApp() throws PendingIntent.CanceledException {
        start();
        ComponentName main = new ComponentName(app, MainActivity.class);

        // Album art opens MainActivity in a new task, and the last broadcast must be
        // ACTION_CLOSE_SYSTEM_DIALOGS, which collapses the notification shade.
        press(R.id.albumArt);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, sent.get(sent.size() - 1).getAction());

        press(R.id.textClick);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        Notification notification = shadowOf(manager).getNotification(1);
        // Firing the notification's own content intent must also open MainActivity.
        notification.contentIntent.send();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
