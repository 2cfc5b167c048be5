/*
 * Drives the app under Robolectric with events from outside it: headset-plug broadcasts and
 * ACTION_VIEW intents for audio files. It then checks the shared static state in MusicService and
 * AppState, and the song labels on screen. Each test first resets that static state, because a
 * previous test may have changed it, then seeds a library and launches MainActivity. Headset tests
 * send a broadcast and drain the main looper before reading state. File tests either launch with
 * the intent or deliver it through pause, newIntent and resume.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Events from outside the app: the headset unplugged, an audio file opened. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackEventsTest {

    /**
     * Application returned by AppHost.install, used to send broadcasts and to ask its shadow which
     * services were stopped.
     */
    private Application app;

    @Before
    public void setUp() {
        app = AppHost.install();
        // Playback and library fields are static, so they are set back by hand: idle, an empty
        // song list and no favourite filter.
        MusicService.playbackState = MusicService.PlaybackState.idle;
        AppState.songs = new ArrayList<>();
        AppState.songList = null;
        AppState.favorite = false;
    }

    /**
     * Checks two things: that the shared player runs, and that its data source is the library path
     * for the title. For example, "Alpha" must match /music/Alpha.wav, so a wrong song that is
     * playing still fails.
     */
    private static void assertPlaying(String title) {
        assertTrue(MusicService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("/music/" + title + ".wav"), shadowOf(MusicService.mediaPlayer).getDataSource());
    }

    private void headset(int state) {
        // Extra state 0 means unplugged and 1 means plugged; idling afterwards lets the receiver
        // run before the caller asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        Launch.idle();
    }

    private static Intent open(String path) {
        // A file URI typed audio/wav; its path decides whether it matches a library song.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "audio/wav");
    }

    @Test
    public void unpluggingTheHeadsetPausesOnlyWhilePlaying() {
        Launch.songs("Alpha", "Beta");
        MainActivity activity = Launch.main();
        headset(0);
        // An unplug while nothing plays must leave the state idle rather than switch it to pause.
        assertEquals(MusicService.PlaybackState.idle, MusicService.playbackState);

        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        // One second of clock lets playback advance, so the pause below has at least 1000 ms to
        // record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Plugging the headset in must not stop or change the playing song.
        headset(1);
        assertPlaying("Alpha");

        headset(0);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        assertTrue(MusicService.pausedPosition >= 1000);
        // A second unplug while already paused keeps the pause state instead of toggling back to
        // play.
        headset(0);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);

        // paused by the unplug, back leaves the service running
        activity.onBackPressed();
        // Null means no stopService was recorded after back.
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openingASongFileOfTheLibraryPlaysIt() {
        Launch.songs("Alpha", "Beta", "Gamma");
        // the app is not running: the file starts it
        ActivityController<MainActivity> controller = Launch.main(open("/music/Beta.wav"));
        // Beta is the second of three songs, so its index is 1.
        assertEquals(1, MusicService.currentIndex);
        assertPlaying("Beta");
        assertEquals("Beta", ((TextView) controller.get().findViewById(R.id.songname)).getText().toString());
        // The test expects Beta's artist label to read "Artist 1".
        assertEquals("Artist 1", ((TextView) controller.get().findViewById(R.id.artistname)).getText().toString());

        // the app is running: the file comes as a new intent, and Beta's player is released
        MediaPlayer beta = MusicService.mediaPlayer;
        // Pause, newIntent, resume is the order in which a running activity receives a new intent.
        controller.pause().newIntent(open("/music/Gamma.wav")).resume();
        Launch.idle();
        assertEquals(2, MusicService.currentIndex);
        assertPlaying("Gamma");
        // END is the shadow state after release, so the player that held Beta was released when
        // Gamma loaded.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beta).getState());

        // the file is played once: coming back to the app does not start it again
        controller.get().findViewById(R.id.imageButton3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // A full stop and restart must not handle the old Gamma intent again, so Alpha keeps
        // playing.
        controller.pause().stop().restart().start().resume();
        Launch.idle();
        assertPlaying("Alpha");
    }

    @Test
    public void openingAFileOutsideTheLibraryPlaysNothing() {
        Launch.songs("Alpha", "Beta");
        ActivityController<MainActivity> controller = Launch.main(open("/download/Other.wav"));
        // A path outside /music matches no song, so nothing starts and the first song, Alpha,
        // stays on show.
        assertEquals(MusicService.PlaybackState.idle, MusicService.playbackState);
        assertEquals("Alpha", ((TextView) controller.get().findViewById(R.id.songname)).getText().toString());

        // The same file delivered as a new intent is ignored too, and the index stays 0.
        controller.pause().newIntent(open("/download/Other.wav")).resume();
        Launch.idle();
        assertEquals(MusicService.PlaybackState.idle, MusicService.playbackState);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        assertEquals(0, MusicService.currentIndex);
    }
}
