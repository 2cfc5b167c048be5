/*
 * Touch-drags the circular seek bars of the volume page and checks what each one drives: the music
 * stream volume, the media player's left and right volumes, or equalizer band 2. It also checks
 * the progress of the ring paired with it and the rotation of its knob image. Every control
 * checked here has two rings kept in step (cir_vol1/cir_vol2, bal_virtu/bal_virtu1,
 * virtuon/virtuon1). drag() turns a share of the arc into a touch point.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha", "Beta");
        activity = Launch.main();
    }

    /** Drags a ring as a finger does: down, move and up at the point share (0..1) along its arc. */
    static void drag(CircularSeekBar ring, double share) {
        // The arc starts at 135 degrees in screen coordinates (y pointing down) and spans 270
        // degrees. Share 0.5 gives 270 degrees, where cos is 0 and sin is -1, so the point lies
        // straight above the centre.
        double angle = Math.toRadians(135 + 270 * share);
        // A third of the width from the centre, so the point stays within the view's width.
        float radius = ring.getWidth() / 3f;
        float x = ring.getWidth() / 2f + (float) (radius * Math.cos(angle));
        float y = ring.getHeight() / 2f + (float) (radius * Math.sin(angle));
        long t = SystemClock.uptimeMillis();
        // All three events share one time and one point, so the ring sees a press and release at
        // that angle.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            ring.dispatchTouchEvent(event);
            event.recycle();
        }
        Launch.idle();
    }

    private CircularSeekBar ring(int id) {
        return (CircularSeekBar) activity.findViewById(id);
    }

    @Test
    public void volumeRingSetsTheStreamVolumeAndTurnsTheKnob() {
        // Two thirds of the arc gives volume 10, and 0.2 gives 3 in the next test, which fits a 0
        // to 15 scale.
        drag(ring(R.id.cir_vol1), 2 / 3.0);

        assertEquals(10, MusicService.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(10, ring(R.id.cir_vol2).getProgress());
        // The knob turns 18 degrees per step from 135, so 10 gives 315, and 15 steps span the
        // ring's 270 degrees.
        assertEquals(10 * 18 + 135f, activity.findViewById(R.id.image_vol).getRotation(), 0.01f);
    }

    @Test
    public void innerVolumeRingMovesTheOuterOneAndTheStream() {
        drag(ring(R.id.cir_vol2), 0.2);

        assertEquals(3, MusicService.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, ring(R.id.cir_vol1).getProgress());
        assertEquals(3 * 18 + 135f, activity.findViewById(R.id.image_vol).getRotation(), 0.01f);
    }

    @Test
    public void balanceRingSetsTheChannelsAndMonoTogglesThem() {
        ShadowMediaPlayer player = shadowOf(MusicService.mediaPlayer);
        View mono = activity.findViewById(R.id.mono);
        // One click puts mono in state 2. Moving the balance afterwards drops it to state 1.
        mono.performClick();
        assertEquals(2, AppState.monoState);

        // Share 0.25 of a 0 to 500 balance ring gives 125, half way to the centre at 250. The
        // right channel drops to 125 / 250 = 0.5 while the left stays full.
        drag(ring(R.id.bal_virtu), 0.25);

        assertEquals(1, AppState.monoState);
        assertEquals(1.0f, player.getLeftVolume(), 0.001f);
        assertEquals(0.5f, player.getRightVolume(), 0.001f);
        assertEquals(125, ring(R.id.bal_virtu1).getProgress());
        // The knob turns 0.54 degrees per unit, so 125 gives 202.5 and 500 units span 270.
        assertEquals(125 * 0.54f + 135f, activity.findViewById(R.id.image_bal_virtu).getRotation(), 0.01f);

        // Mono forces both channels to full, and the next click brings back the stored balance.
        mono.performClick();
        assertEquals(1.0f, player.getLeftVolume(), 0.001f);
        assertEquals(1.0f, player.getRightVolume(), 0.001f);

        mono.performClick();
        assertEquals(1.0f, player.getLeftVolume(), 0.001f);
        assertEquals(0.5f, player.getRightVolume(), 0.001f);
    }

    @Test
    public void balanceAboveCentreLowersTheLeftAndCentreRestoresBoth() {
        ShadowMediaPlayer player = shadowOf(MusicService.mediaPlayer);

        drag(ring(R.id.bal_virtu1), 0.8);
        // Share 0.8 gives 400. Above the centre the left channel falls to (500 - 400) / 250 = 0.4.
        assertEquals(0.4f, player.getLeftVolume(), 0.001f);
        assertEquals(1.0f, player.getRightVolume(), 0.001f);
        assertEquals(400, ring(R.id.bal_virtu).getProgress());

        drag(ring(R.id.bal_virtu1), 0.5);
        assertEquals(1.0f, player.getLeftVolume(), 0.001f);
        assertEquals(1.0f, player.getRightVolume(), 0.001f);
        assertEquals(250, ring(R.id.bal_virtu).getProgress());
    }

    @Test
    public void virtuRingSetsEqualizerBandTwo() {
        drag(ring(R.id.virtuon), 0.5);

        // Share 0.5 of a 0 to 1500 ring gives 750, which sets band 2 to -1500 + 750 = -750 and
        // mirrors it in bandLevels10[4]. The knob turns 0.18 degrees per unit.
        assertEquals(-1500 + 750, MusicService.equalizer.getBandLevel((short) 2));
        assertEquals(-750, AppState.bandLevels10[4]);
        assertEquals(750, ring(R.id.virtuon1).getProgress());
        assertEquals(750 * 0.18f + 135f, activity.findViewById(R.id.image_virtu).getRotation(), 0.01f);
    }
}
