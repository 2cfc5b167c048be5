/*
 * Exercises the player page, fragment 0 of MainActivity's first pager, by tapping its buttons and
 * dragging its seek bar. It then checks the shared MediaPlayer, MusicService's static fields and
 * the time label. Time moves only when the test idles the main looper, so waitMs stands in for
 * real seconds, and each assertion depends on the idle before it. Alpha's seek bar max is 3000 ms,
 * which fixes the expected label 0:04 and the 3000 + 1500 waits for a song to end.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player page: play/pause, next/previous, seek, time text, repeat and shuffle. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Root view of the player fragment, set by start; tap looks buttons up here.
     */
    private View page;

    @Before
    public void setUp() {
        AppHost.install();
        MusicService.playbackState = MusicService.PlaybackState.idle;
        AppState.songs = new ArrayList<>();
        AppState.songList = null;
        AppState.favorite = false;
    }

    private void start(String... titles) {
        Launch.songs(titles);
        Launch.main();
        // The fragment's view is read after Launch.main, when the pager has created it.
        page = ((FirstPagerAdapter) MainActivity.firstPager.getAdapter()).getFragment(0).getView();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller asserts.
        Launch.idle();
    }

    private static void waitMs(long ms) {
        // Advances the main looper's clock by ms and runs every delayed callback due in that span,
        // such as progress updates and delayed song loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertPlaying(String title) {
        assertTrue(MusicService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("/music/" + title + ".wav"), shadowOf(MusicService.mediaPlayer).getDataSource());
    }

    /** Idling the looper lets the host's clock run on a few frames (15 ms each). */
    private static void assertNear(int expectedMs, int actualMs) {
        // Accepts actual values in [expected, expected + 100): for expected 1000, 1000 to 1099
        // pass and 999 fails.
        assertTrue(actualMs + " not near " + expectedMs, actualMs >= expectedMs && actualMs < expectedMs + 100);
    }

    private String time() {
        return ((TextView) page.findViewById(R.id.textView1)).getText().toString();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Song song : AppState.songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void playPausesAndResumesWhereItStopped() {
        start("Alpha", "Beta", "Gamma");

        tap(R.id.imageButton2);
        assertPlaying("Alpha");
        // Position near 0 shows as 0:01 and the 3000 ms length as 0:04, because the label adds one
        // to whole seconds.
        assertEquals("0:01/0:04", time());

        waitMs(1000);
        assertEquals("0:02/0:04", time());
        int played = MusicService.mediaPlayer.getCurrentPosition();
        assertTrue(played >= 1000);

        tap(R.id.imageButton2);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        int paused = MusicService.pausedPosition;
        // The pause must keep the position reached, give or take the few frames the tap's idle
        // adds.
        assertNear(played, paused);

        long resumedAt = SystemClock.uptimeMillis();
        tap(R.id.imageButton2);
        assertPlaying("Alpha");
        int resumed = MusicService.mediaPlayer.getCurrentPosition();
        // The resumed position must lie between paused - 1 and paused - 1 plus the milliseconds
        // since the tap. For example, paused 1010 with 30 ms elapsed allows 1009 to 1039.
        assertTrue(resumed + " after " + paused, resumed >= paused - 1 && resumed <= paused - 1 + SystemClock.uptimeMillis() - resumedAt);
        waitMs(1000);
        // A second later the bar must be well past the pause point, which shows that progress
        // updates resumed with playback.
        assertTrue(((SeekBar) page.findViewById(R.id.seekBar1)).getProgress() > paused + 500);
    }

    @Test
    public void nextAndPreviousWrapAtBothEndsAndQuickTapsLoadTheLastChoice() {
        start("Alpha", "Beta", "Gamma");
        // The song name sits in the activity's root view, outside the pager page.
        TextView songName = (TextView) MainActivity.firstPager.getRootView().findViewById(R.id.songname);

        // Previous from the first song wraps to the last, Gamma; the song loads only after the
        // wait.
        tap(R.id.imageButton1);
        waitMs(1000);
        assertPlaying("Gamma");
        assertEquals("Gamma", songName.getText().toString());

        // Next from the last song wraps to the first.
        tap(R.id.imageButton3);
        waitMs(1000);
        assertPlaying("Alpha");
        assertEquals("Alpha", songName.getText().toString());

        // Two quick nexts from Alpha aim at Beta, then Gamma. At 600 ms after the second tap
        // nothing has loaded, so Alpha still plays; the load follows only the last tap, and it
        // skips Beta.
        tap(R.id.imageButton3);
        waitMs(500);
        tap(R.id.imageButton3);
        waitMs(600);
        assertPlaying("Alpha");
        waitMs(1000);
        assertPlaying("Gamma");
    }

    @Test
    public void draggingTheSeekBarPlaysFromThere() {
        start("Alpha", "Beta");
        tap(R.id.imageButton2);
        SeekBar bar = (SeekBar) page.findViewById(R.id.seekBar1);
        // 3000 is Alpha's length in ms.
        assertEquals(3000, bar.getMax());

        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The drag goes down at a quarter, moves to two thirds, and lets go there. The bar ends
        // near two thirds of 3000, about 2000, which the 1000 to 2900 check allows.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() * 2 / 3f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * 2 / 3f, y, 0));

        int target = bar.getProgress();
        assertTrue("progress " + target, target > 1000 && target < 2900);
        // Letting go stores the target as pausedPosition, and the player then restarts from it.
        assertEquals(target, MusicService.pausedPosition);
        Launch.idle();
        assertPlaying("Alpha");
        assertNear(target, MusicService.mediaPlayer.getCurrentPosition());
        // For example, a target of 2000 gives 0:03/0:04.
        assertEquals("0:0" + (target / 1000 + 1) + "/0:04", time());
    }

    @Test
    public void repeatOnMovesToTheNextSongRepeatOffReplaysIt() {
        start("Alpha", "Beta");
        tap(R.id.imageButton2);

        // Alpha's 3000 ms plus 1500 ms of margin; repeat starts on, so the end moves on to Beta.
        waitMs(3000 + 1500);
        assertPlaying("Beta");
        assertEquals("Beta", ((TextView) MainActivity.firstPager.getRootView().findViewById(R.id.songname)).getText().toString());

        // The first tap turns repeat off.
        tap(R.id.imageButton5);
        assertFalse(MusicService.repeat);
        // With repeat off, Beta replays at its end and stays at index 1.
        waitMs(3000);
        assertPlaying("Beta");
        assertEquals(1, MusicService.currentIndex);

        // With repeat back on, the end of Beta, the last of two, wraps to Alpha.
        tap(R.id.imageButton5);
        assertTrue(MusicService.repeat);
        waitMs(3000 + 1500);
        assertPlaying("Alpha");
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndOffRestoresTheOrder() {
        List<String> order = Arrays.asList("A1", "B2", "C3", "D4", "E5", "F6", "G7");
        start(order.toArray(new String[0]));
        // Next plus the wait loads and plays B2. The play button then pauses it, and the repeat
        // button turns repeat off, so shuffle starts from paused with repeat off.
        tap(R.id.imageButton3);
        waitMs(1000);
        tap(R.id.imageButton2);
        tap(R.id.imageButton5);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);

        // Shuffle must keep all seven songs, leave B2 current, play it and turn repeat back on.
        tap(R.id.imageButton4);
        assertTrue(MusicService.shuffle);
        assertTrue(MusicService.repeat);
        assertEquals(order.size(), AppState.songs.size());
        assertTrue(titles().containsAll(order));
        assertEquals("B2", AppState.songs.get(MusicService.currentIndex).getTitle());
        assertPlaying("B2");

        // Turning shuffle off restores the original order, so B2 is back at index 1 and still
        // plays.
        tap(R.id.imageButton4);
        assertFalse(MusicService.shuffle);
        assertEquals(order, titles());
        assertEquals(1, MusicService.currentIndex);
        assertPlaying("B2");
    }
}
