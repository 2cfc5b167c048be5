/*
 * Tests the ten-bar equalizer page, reached through imgbutton2. Each of the ten base bars, touched
 * at a chosen height, sets equalizer band i / 2, so two bars share each of the five bands. The
 * same value is mirrored into the matching bar and into AppState.bandLevels10. The arrow buttons
 * scroll the horizontal strip 80 px per tap and stop at either end, while finger drags do not
 * scroll it. tap() draws frames so that smooth scrolling can advance as it does on a device.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    /**
     * BASE_BARS and BARS are parallel: index i in one matches index i in the other.
     */
    private static final int[] BASE_BARS = {R.id.basebar1, R.id.basebar2, R.id.basebar3, R.id.basebar4, R.id.basebar5,
            R.id.basebar6, R.id.basebar7, R.id.basebar8, R.id.basebar9, R.id.basebar10};
    private static final int[] BARS = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5,
            R.id.bar6, R.id.bar7, R.id.bar8, R.id.bar9, R.id.bar10};

    private MainActivity activity;
    private HorizontalScrollView scroll;

    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha", "Beta");
        activity = Launch.main();
        activity.findViewById(R.id.imgbutton2).performClick();
        Launch.idle();
        scroll = (HorizontalScrollView) activity.findViewById(R.id.hr_scrol);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps an arrow and lets the screen draw its frames until the scroll settles, as a device does. */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        View screen = activity.getWindow().getDecorView();
        // Twenty 16 ms frames come to about 320 ms; drawing the decor view lets the scroll view
        // advance its running scroll animation on each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void tenBarsSetTheBands() {
        assertEquals(1, MainActivity.secondPager.getCurrentItem());
        for (int i = 0; i < 10; i++) {
            VerticalSeekBar bar = (VerticalSeekBar) activity.findViewById(BASE_BARS[i]);
            // Bar i is touched (i + 1) / 13 of its height from the top, and the top is the
            // maximum: for i = 0, progress is 3000 × 12 / 13 ≈ 2769, giving about 1269 mB.
            float y = bar.getHeight() * (i + 1) / 13f;
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
            touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);

            // A maximum of 3000 spans the -1500..1500 mB band range.
            assertEquals(3000, bar.getMax());
            // The tolerance of 1 absorbs rounding between the touch position and the integer
            // progress.
            assertEquals(-1500 + 3000 * (1 - (i + 1) / 13.0), MusicService.equalizer.getBandLevel((short) (i / 2)), 1);
            // Bars run in order, so bar i is the last to write band i / 2, and its slot must hold
            // that band's current level.
            assertEquals(AppState.bandLevels10[i], MusicService.equalizer.getBandLevel((short) (i / 2)));
            assertEquals(bar.getProgress(), ((VerticalSeekBar) activity.findViewById(BARS[i])).getProgress());
        }
    }

    @Test
    public void arrowsScrollTheBars() {
        tap(R.id.right);
        assertEquals(80, scroll.getScrollX());
        tap(R.id.right);
        assertEquals(160, scroll.getScrollX());

        tap(R.id.left);
        assertEquals(80, scroll.getScrollX());
    }

    @Test
    public void barsScrollOnlyByTheArrowsAndWithinTheirEnds() {
        // A drag from x 200 to x 20 would scroll a plain HorizontalScrollView by 180 px; a result
        // of 0 shows that touch scrolling is ignored.
        touch(scroll, MotionEvent.ACTION_DOWN, 200, 50);
        touch(scroll, MotionEvent.ACTION_MOVE, 20, 50);
        touch(scroll, MotionEvent.ACTION_UP, 20, 50);
        Launch.idle();
        assertEquals(0, scroll.getScrollX());

        tap(R.id.left);
        assertEquals(0, scroll.getScrollX());

        // end is the greatest scroll offset: child width minus the visible width inside the
        // padding.
        int end = scroll.getChildAt(0).getWidth() - (scroll.getWidth() - scroll.getPaddingLeft() - scroll.getPaddingRight());
        // Taps until n × 80 reaches end + 80, which is at least one tap past the end: with end =
        // 200 that is four taps, for 320 px asked and 200 px kept.
        for (int n = 0; n * 80 < end + 80; n++) {
            tap(R.id.right);
        }
        assertEquals(end, scroll.getScrollX());
    }
}
