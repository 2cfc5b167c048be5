/*
 * Checks the sleep timer. SleepTimerActivity, opened by the main screen's timer button, sets
 * minutes with a SeekArc and counts down while its switch is on; at zero it pauses playback. setUp
 * starts playing a one-hour song and keeps the intent the button starts, because Robolectric only
 * records it. Each test builds the timer from that intent, toggles the switch and drags the arc.
 * It then advances the main looper by minutes and reads the shown text, the arc progress and
 * MusicService's state.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import com.bradelin.volumebasebooster.dialog.SleepTimerActivity;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    /**
     * Intent recorded from the timer button, reused to open new timer screens.
     */
    private Intent timerIntent;

    /** Plays an hour-long song and taps the timer button; keeps the intent it starts. */
    @Before
    public void setUp() {
        AppHost.install();
        AppHost.addSong("/music/Long.wav", "Long", "Artist 0", "Album 0", "Genre 0", 3_600_000);
        MainActivity activity = Launch.main();
        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        // The timer is only meaningful against a song that is playing, so play state is confirmed
        // first.
        assertEquals(MusicService.PlaybackState.play, MusicService.playbackState);
        activity.findViewById(R.id.imgbutton0).performClick();
        // The started intent must name SleepTimerActivity.
        timerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepTimerActivity.class.getName(), timerIntent.getComponent().getClassName());
    }

    private SleepTimerActivity openTimer() {
        // Each call builds a new activity from the same intent, so reopening shows what state
        // outlives one screen.
        SleepTimerActivity timer = Robolectric.buildActivity(SleepTimerActivity.class, timerIntent).setup().get();
        Launch.idle();
        return timer;
    }

    /** Drags the arc to its 3 o'clock point (a quarter of 120 minutes) and lets go. */
    private static void dragArcToThirtyMinutes(SeekArc arc) {
        // width - 1 keeps the touch inside the view at its right edge.
        float x = arc.getWidth() - 1;
        float y = arc.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static String shown(SleepTimerActivity timer) {
        return ((TextView) timer.findViewById(R.id.progress)).getText().toString();
    }

    @Test
    public void arcSetsMinutesCountdownShowsAndPlaybackPausesAtZero() {
        SleepTimerActivity timer = openTimer();
        SeekArc arc = (SeekArc) timer.findViewById(R.id.seekArc);
        // The switch is turned on before the arc is set.
        timer.findViewById(R.id.cd_switch).performClick();

        dragArcToThirtyMinutes(arc);
        assertEquals(30, arc.getProgress());
        assertEquals("30:00", shown(timer));

        // 75 s after 30:00 leaves 28:45, and the arc shows whole minutes, 28; playback continues.
        idleFor(Duration.ofSeconds(75));
        assertEquals("28:45", shown(timer));
        assertEquals(28, arc.getProgress());
        assertEquals(MusicService.PlaybackState.play, MusicService.playbackState);

        // 29 more minutes makes 30:15 in all. The text stops at 00:00 and playback pauses.
        idleFor(Duration.ofMinutes(29));
        assertEquals("00:00", shown(timer));
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
        assertFalse(MusicService.mediaPlayer.isPlaying());
    }

    @Test
    public void switchOffStopsAndKeepsTheTimeSwitchOnRunsItOn() {
        SleepTimerActivity timer = openTimer();
        Switch timerSwitch = (Switch) timer.findViewById(R.id.cd_switch);
        timerSwitch.performClick();
        dragArcToThirtyMinutes((SeekArc) timer.findViewById(R.id.seekArc));
        // After 10 minutes, switching off halts the countdown at 20:00 and disables the arc.
        idleFor(Duration.ofMinutes(10));
        timerSwitch.performClick();
        assertFalse(timer.findViewById(R.id.seekArc).isEnabled());

        // Thirty minutes later the text still reads 20:00 and playback continues.
        idleFor(Duration.ofMinutes(30));
        assertEquals("20:00", shown(timer));
        assertEquals(MusicService.PlaybackState.play, MusicService.playbackState);

        // A new timer screen shows the same 20:00, so the remaining time outlives the activity.
        SleepTimerActivity reopened = openTimer();
        assertEquals("20:00", shown(reopened));
        Switch reopenedSwitch = (Switch) reopened.findViewById(R.id.cd_switch);
        // Switching on re-enables the arc and resumes from 20:00; 20 minutes later it reaches zero
        // and pauses playback.
        reopenedSwitch.performClick();
        assertTrue(reopened.findViewById(R.id.seekArc).isEnabled());
        idleFor(Duration.ofMinutes(20));
        assertEquals("00:00", shown(reopened));
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
    }

    @Test
    public void afterATimerHasEndedTheSwitchRunsTheSavedTime() {
        SleepTimerActivity timer = openTimer();
        Switch timerSwitch = (Switch) timer.findViewById(R.id.cd_switch);
        SeekArc arc = (SeekArc) timer.findViewById(R.id.seekArc);
        // The timer runs 10 minutes and is switched off at 20:00. It is then switched on, set to
        // 30 again and left to run out, which pauses playback.
        timerSwitch.performClick();
        dragArcToThirtyMinutes(arc);
        idleFor(Duration.ofMinutes(10));
        timerSwitch.performClick();
        timerSwitch.performClick();
        dragArcToThirtyMinutes(arc);
        idleFor(Duration.ofMinutes(31));
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);

        SleepTimerActivity reopened = openTimer();
        // A reopened screen shows 20:00, the time saved when switched off, not the 30 set later.
        // Switching on counts down from it, reaching 19:00 after one minute.
        assertEquals("20:00", shown(reopened));
        reopened.findViewById(R.id.cd_switch).performClick();
        idleFor(Duration.ofMinutes(1));
        assertEquals("19:00", shown(reopened));
    }
}
