/*
 * Tests the bass rings, the booster button and the visualiser on page 1 of MainActivity's first
 * pager. The rings are dragged through VolumeTest.drag, and the results are read back from
 * MusicService's static equalizer and audio manager and from AppState.bandLevels10. The booster
 * first asks for confirmation; accepting raises the music stream to 15, sets preset 3 and puts
 * both bass rings at 1500. A second tap restores the earlier volume and bass without showing a new
 * dialog. Dragging a bass ring while boosted ends the boost but leaves the stream where it is.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha", "Beta");
        activity = Launch.main();
        // Opens the booster page, which the first test confirms as pager item 1.
        activity.findViewById(R.id.fragmentpage1).performClick();
        Launch.idle();
    }

    private CircularSeekBar ring(int id) {
        return (CircularSeekBar) activity.findViewById(id);
    }

    private int streamVolume() {
        return MusicService.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void bassRingSetsEqualizerBandFourAndWarnsWithoutHeadset() {
        assertEquals(1, MainActivity.firstPager.getCurrentItem());

        // With the ring's 1500 range, a 0.4 drag gives progress 600, and that maps onto the
        // -1500..1500 mB band range as -1500 + 600 = -900.
        VolumeTest.drag(ring(R.id.basson), 0.4);

        assertEquals(-1500 + 600, MusicService.equalizer.getBandLevel((short) 4));
        // Slot 8 of the ten-slot array feeds band 4, since 8 / 2 = 4 under the two-slots-per-band
        // pairing used in EqualizerTest.
        assertEquals(-900, AppState.bandLevels10[8]);
        assertEquals(600, ring(R.id.basson1).getProgress());
        // The knob image turns 0.18 degrees per unit after a 135-degree start: 600 × 0.18 + 135 =
        // 243 degrees.
        assertEquals(600 * 0.18f + 135f, activity.findViewById(R.id.image_basson).getRotation(), 0.01f);
        assertEquals("Please plug-in earphone or headset for better performance", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bassRingGivesNoWarningWithAHeadset() {
        MusicService.audioManager.setWiredHeadsetOn(true);

        // Dragging the second ring moves the first one too: 0.2 of 1500 gives 300 on both, and a
        // band level of -1200.
        VolumeTest.drag(ring(R.id.basson1), 0.2);

        assertEquals(-1500 + 300, MusicService.equalizer.getBandLevel((short) 4));
        assertEquals(300, ring(R.id.basson).getProgress());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void boosterRaisesTheStreamAndBassAndOffRestoresTheVolume() {
        // Two thirds of a 15-step volume ring gives stream volume 10, the value the booster later
        // restores.
        VolumeTest.drag(ring(R.id.cir_vol1), 2 / 3.0);
        VolumeTest.drag(ring(R.id.basson), 0.4);

        activity.findViewById(R.id.booster).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();

        assertEquals(15, streamVolume());
        assertEquals(15, ring(R.id.cir_vol1).getProgress());
        assertEquals(3, MusicService.equalizer.getCurrentPreset());
        assertEquals(1500, ring(R.id.basson).getProgress());
        assertEquals(1500, ring(R.id.basson1).getProgress());
        // Bass at 1500 maps to -1500 + 1500 = 0 mB on band 4.
        assertEquals(0, MusicService.equalizer.getBandLevel((short) 4));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.booster).performClick();
        Launch.idle();

        // The second tap shows no new confirm dialog; it only turns the boost off.
        assertSame(confirm, ShadowAlertDialog.getLatestDialog());
        assertEquals(10, streamVolume());
        assertEquals(10, ring(R.id.cir_vol1).getProgress());
        // The bass goes back to the 600 it had before boosting, that is -900 mB.
        assertEquals(600, ring(R.id.basson).getProgress());
        assertEquals(-900, MusicService.equalizer.getBandLevel((short) 4));
    }

    @Test
    public void cancellingTheBoosterChangesNothing() {
        VolumeTest.drag(ring(R.id.cir_vol1), 2 / 3.0);

        activity.findViewById(R.id.booster).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();

        assertEquals(10, streamVolume());
        assertEquals(10, ring(R.id.cir_vol1).getProgress());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bassDragWhileBoostedEndsTheBoostAndKeepsTheStream() {
        VolumeTest.drag(ring(R.id.cir_vol1), 2 / 3.0);
        activity.findViewById(R.id.booster).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();

        VolumeTest.drag(ring(R.id.basson), 0.4);

        assertEquals(15, streamVolume());
        activity.findViewById(R.id.booster).performClick();
        // A fresh, showing dialog means the bass drag ended the boost, so the next tap asks again
        // rather than restoring.
        assertNotSame(confirm, ShadowAlertDialog.getLatestDialog());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(15, streamVolume());
    }

    /** The picture that the visualiser shows once the image loader has finished its request. */
    private Drawable visual() throws InterruptedException {
        ImageView view = activity.findViewById(R.id.visual1);
        // The image loader keeps its current request in the view's tag; the loop waits up to 300 ×
        // 10 ms = 3 s, idling the main looper so the loader's results get delivered.
        Request request = (Request) view.getTag();
        for (int wait = 0; wait < 300 && request.isRunning(); wait++) {
            Thread.sleep(10);
            Launch.idle();
        }
        return view.getDrawable();
    }

    private Bitmap lineShown() throws InterruptedException {
        // When the line is shown, the loaded drawable is a bitmap, which can be compared pixel by
        // pixel.
        return ((GlideBitmapDrawable) visual()).getBitmap();
    }

    @Test
    public void visualiserShowsTheGifWhilePlayingAndTheLineOtherwise() throws InterruptedException {
        Bitmap line = BitmapFactory.decodeResource(activity.getResources(), R.drawable.visual_line);
        assertTrue(line.sameAs(lineShown()));

        // The first tap starts playback, which should show the GIF; the second stops it, which
        // should bring the line back.
        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        assertTrue(visual() instanceof GifDrawable);

        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        assertTrue(line.sameAs(lineShown()));
    }
}
