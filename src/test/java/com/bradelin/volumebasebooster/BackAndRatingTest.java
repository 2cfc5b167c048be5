/*
 * Tests what the back key does on the main screen, and the rating prompt that leaving the app can
 * open. In the normal case, back saves shuffle, repeat, the song index and the paused position to
 * the default preferences, stops MusicService, finishes the activity and starts a home intent;
 * after a headset unplug it only goes home. The helpers empty Robolectric's queue of started
 * activities and repeat whole launch-and-leave runs until the prompt shows up. They then check the
 * prompt's texts, background and links, and that no prompt opens on later leaves once its buttons
 * have been used.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bradelin.RatingScreen.Show_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tracking.events.Tracker;

@RunWith(RobolectricTestRunner.class)
public class BackAndRatingTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppHost.install();
        // The tracker keeps its counts in this test's preferences, which start empty.
        Tracker.start(app);
        Launch.songs("Alpha", "Beta");
    }

    /** Every activity started since the last call, oldest first. */
    private static List<Intent> startedActivities() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        // Robolectric's getNextStartedActivity consumes the most recent intent first, so inserting
        // each one at the front gives oldest-first order; the loop also empties the queue, so a
        // call whose result is discarded clears earlier starts.
        for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    private static void pressBack(MainActivity activity) {
        // The down and up events share one timestamp, so they form a short press rather than a
        // long one; the final idle runs whatever the key handling posted.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        Launch.idle();
    }

    /** Starts the app and leaves it with back; returns the rating prompt if one opened. */
    private static Intent launchAndLeave() {
        MainActivity activity = Launch.main();
        // Drops the starts made by the launch itself, so only those caused by back are examined.
        startedActivities();
        pressBack(activity);
        Intent prompt = null;
        for (Intent intent : startedActivities()) {
            // Implicit intents such as the home intent carry no component, so the null check keeps
            // them from failing the comparison; if several prompts started, the last one wins.
            if (Show_Activity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                prompt = intent;
            }
        }
        return prompt;
    }

    /** Leaves the app up to four times, until the rating prompt opens. */
    private static Intent leaveUntilPrompt() {
        // A single leave need not open the prompt, so whole launches are repeated; four runs is
        // the bound these tests allow, and null means none opened within it.
        for (int run = 0; run < 4; run++) {
            Intent prompt = launchAndLeave();
            if (prompt != null) {
                return prompt;
            }
        }
        return null;
    }

    @Test
    public void backSavesModesStopsServiceGoesHomeAndOpensTheRatingPrompt() {
        MainActivity activity = Launch.main();
        // The asserts below expect these clicks and the one-second wait to leave shuffle and
        // repeat on, song index 1 and a paused position above zero.
        activity.findViewById(R.id.imageButton3).performClick();
        Launch.idle();
        activity.findViewById(R.id.imageButton4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        // Read before back, so the comparison uses the position reached before the app left.
        int paused = MusicService.pausedPosition;
        startedActivities();

        pressBack(activity);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("shuffle", false));
        assertTrue(prefs.getBoolean("repeat", false));
        assertEquals(1, prefs.getInt("songPos", -1));
        assertTrue(paused > 0);
        assertEquals(paused, prefs.getInt("pos_during_pause", -1));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Index 0 is the first activity back started, which must be the home screen.
        assertTrue(startedActivities().get(0).hasCategory(Intent.CATEGORY_HOME));

        // The back press above may already count toward the prompt, and this loop continues from
        // that point.
        Intent prompt = leaveUntilPrompt();
        assertNotNull(prompt);
        // The screen extra carries a drawable resource id, which the prompt later uses as its
        // background (checked again in the next test).
        assertEquals(R.drawable.bg_im, prompt.getIntExtra("screen", 0));
    }

    @Test
    public void ratingPromptButtonsOpenTheLinksOrCloseAndRatingEndsThePrompts() {
        Intent prompt = leaveUntilPrompt();
        // Building from the intent the app itself sent hands the prompt the same screen extra.
        Show_Activity show = Robolectric.buildActivity(Show_Activity.class, prompt).setup().get();
        assertTrue(((TextView) show.findViewById(R.id.subtext1)).getText().toString().startsWith("Sorry to bother you, but your rating in the Play Store"));
        assertEquals("Tired of Ad? Became a VIP?", ((TextView) show.findViewById(R.id.subtext_link)).getText().toString());
        assertEquals("WILL YOU GIVE US 5 STAR?", ((TextView) show.findViewById(R.id.button)).getText().toString());
        assertEquals(show.getString(R.string.app_name) + "?", ((TextView) show.findViewById(R.id.appname)).getText().toString());
        assertEquals(R.drawable.bg_im, shadowOf(show.findViewById(R.id.relative_show).getBackground()).getCreatedFromResId());

        show.findViewById(R.id.button).performClick();
        Intent rate = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.volumebasebooster&hl=en", rate.getDataString());

        show.findViewById(R.id.subtext_link).performClick();
        Intent vip = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vip.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.volumebaseboosterpro&hl=en", vip.getDataString());

        show.findViewById(R.id.close).performClick();
        assertTrue(show.isFinishing());

        // Four more leaves, the same bound that leaveUntilPrompt uses, must not open the prompt
        // again.
        for (int run = 0; run < 4; run++) {
            assertNull(launchAndLeave());
        }
    }

    @Test
    public void afterHeadsetUnplugBackGoesHomeAndKeepsTheServiceRunning() {
        MainActivity activity = Launch.main();
        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        // A headset-plug broadcast with state 0 reports an unplug, which the assert shows pauses
        // playback.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Launch.idle();
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
        startedActivities();

        pressBack(activity);

        assertTrue(startedActivities().get(0).hasCategory(Intent.CATEGORY_HOME));
        // In the unplug case, back only moves to the home screen: the activity keeps running, no
        // service stop is recorded and no shuffle key is written.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("shuffle"));
    }
}
