/*
 * Drives the main screen under Robolectric: the toggle that flips the upper pager, the four tabs
 * of the lower pager and the hardware volume keys. Each test launches MainActivity over two seeded
 * songs, then reads pager positions from the static pagers on MainActivity and tab artwork from
 * the resource each background was loaded from. The volume tests also create the MusicService the
 * activity asked to start, and compare the music stream volume in AudioManager with the progress
 * of both volume rings.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application's audio service; volume tests set the music stream before launching and read
     * it back after key presses.
     */
    private AudioManager audio;

    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha", "Beta");
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The resource a view's background was loaded from. */
    private static int background(MainActivity activity, int viewId) {
        // Compares resource ids, not drawables, so a lit tab is recognised by which drawable
        // resource its background was inflated from.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /** The system creates the music service that MainActivity started. */
    private static void createStartedService() {
        // Robolectric only records a startService call; building the service from the recorded
        // intent runs its onCreate as the system would. It consumes one recorded start, so it is
        // called once after each launch.
        Robolectric.buildService(MusicService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    /** One press of a hardware key: down, then up. */
    private static void press(MainActivity activity, int keyCode) {
        // Both events share one timestamp; a down followed by an up is one press, so each call
        // should move the volume by one step.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    /**
     * Progress of a circular volume ring, which the tests expect to equal the stream volume.
     */
    private static int ring(MainActivity activity, int viewId) {
        return ((CircularSeekBar) activity.findViewById(viewId)).getProgress();
    }

    @Test
    public void pageToggleSwitchesUpperPagerAndTabsSwitchLowerPager() {
        MainActivity activity = Launch.main();
        View toggle = activity.findViewById(R.id.fragmentpage1);

        // The toggle alternates: the first click shows page 1 with the selected artwork, the
        // second returns to page 0 with the default selector.
        toggle.performClick();
        assertEquals(1, MainActivity.firstPager.getCurrentItem());
        assertEquals(R.drawable.play2_sel, background(activity, R.id.fragmentpage1));
        toggle.performClick();
        assertEquals(0, MainActivity.firstPager.getCurrentItem());
        assertEquals(R.drawable.fxselector, background(activity, R.id.fragmentpage1));

        int[] tabs = {R.id.imgbutton1, R.id.imgbutton2, R.id.imgbutton3, R.id.imgbutton4};
        int[] lit = {R.drawable.manualon, R.drawable.equaon, R.drawable.presetson, R.drawable.favon};
        int[] unlit = {R.drawable.manualoff, R.drawable.equaoff, R.drawable.presetsoff, R.drawable.favoff};
        // Visits the tabs out of order, 3, 1, 2, 0, so a tab left lit by an earlier click fails;
        // after each click only the clicked tab shows its on drawable and the other three their
        // off drawable.
        for (int page : new int[] {3, 1, 2, 0}) {
            activity.findViewById(tabs[page]).performClick();
            Launch.idle();
            assertEquals(page, MainActivity.secondPager.getCurrentItem());
            for (int tab = 0; tab < 4; tab++) {
                assertEquals("page " + page + " tab " + tab, tab == page ? lit[tab] : unlit[tab],
                        background(activity, tabs[tab]));
            }
        }
    }

    @Test
    public void volumeKeysStepTheMusicStreamAndTheRings() {
        // Starting at 5 leaves room both ways: one up gives 6, then two downs give 4, and both
        // rings must follow.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MainActivity activity = Launch.main();
        createStartedService();

        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, ring(activity, R.id.cir_vol1));
        assertEquals(6, ring(activity, R.id.cir_vol2));

        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, ring(activity, R.id.cir_vol1));
        assertEquals(4, ring(activity, R.id.cir_vol2));
    }

    @Test
    public void volumeKeysStopAtTheEndsOfTheStreamRange() {
        // Starting one below the maximum, two up presses must stop at the maximum; later, starting
        // at 1, two down presses must stop at 0.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        MainActivity activity = Launch.main();
        createStartedService();

        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, ring(activity, R.id.cir_vol1));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // A second launch and service creation start the lower-end check from volume 1.
        activity = Launch.main();
        createStartedService();
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, ring(activity, R.id.cir_vol1));
    }
}
