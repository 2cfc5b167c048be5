/*
 * Exercises the theme picker on the fourth tab. Tapping a swatch asks for confirmation, and
 * confirming finishes the activity, starts the home screen and relaunches MainActivity with
 * CLEAR_TOP. applyTheme replays that sequence and returns the new ActivityController, which
 * assertTheme then inspects for the theme's background colour and drawables. Robolectric's record
 * of started activities is drained before each tap, so only the intents that tap caused are
 * counted.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Before
    public void setUp() {
        AppHost.install();
        // Index 0 is the theme the app starts in. With it, tapping blue gives "Already Set" in the
        // second test, and the pink, white, blue chain ends back on it.
        AppState.selectedIndex = 0;
        Launch.songs("Alpha", "Beta");
    }

    private static int background(MainActivity activity, int viewId) {
        // Robolectric records the drawable resource a background was inflated from, so backgrounds
        // are compared by their R.drawable id.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /** Every activity started since the last call, oldest first. */
    private static List<Intent> startedActivities() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        // Popping until null empties the record. Inserting each intent at the front reverses the
        // pop order, so after home and then the relaunch are started, the list is [home,
        // relaunch].
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        return started;
    }

    /** Opens the fourth tab and taps the theme's swatch. */
    private static void tapTheme(MainActivity activity, int swatchId) {
        activity.findViewById(R.id.imgbutton4).performClick();
        Launch.idle();
        activity.findViewById(swatchId).performClick();
        Launch.idle();
    }

    /**
     * Applies the theme, checks the app closed and relaunched itself, starts the relaunch and, as a
     * device does once the new screen shows, destroys the old one.
     */
    private static ActivityController<MainActivity> applyTheme(ActivityController<MainActivity> old, int swatchId) {
        MainActivity activity = old.get();
        // Drains intents left from earlier launches, so the later size check sees only what the
        // theme switch started.
        startedActivities();
        tapTheme(activity, swatchId);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();

        assertTrue(activity.isFinishing());
        List<Intent> started = startedActivities();
        assertEquals(2, started.size());
        assertTrue(started.get(0).hasCategory(Intent.CATEGORY_HOME));
        Intent relaunch = started.get(1);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The relaunch intent itself starts the new activity, as the device would.
        ActivityController<MainActivity> controller = Launch.main(relaunch);
        old.pause().stop().destroy();
        Launch.idle();
        return controller;
    }

    /** Checks the inflated main layout's colour, the volume page's mono icon and the lit fourth tab. */
    private static void assertTheme(MainActivity activity, int colour, int mono, int... tabIcons) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is the root of the inflated layout. Its background must be
        // a plain ColorDrawable for the cast to work.
        assertEquals(colour, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertEquals(mono, background(activity, R.id.mono));
        // Selecting the fourth tab first means tab 4 shows its lit icon (the ..._favon drawables)
        // and tabs 1 to 3 their off icons.
        activity.findViewById(R.id.imgbutton4).performClick();
        int[] tabs = {R.id.imgbutton1, R.id.imgbutton2, R.id.imgbutton3, R.id.imgbutton4};
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(tabIcons[tab], background(activity, tabs[tab]));
        }
    }

    @Test
    public void eachThemeRestartsTheAppWithItsLayoutsAndIcons() {
        // Started with a MAIN/LAUNCHER intent, as from the home screen.
        ActivityController<MainActivity> controller = Launch.main(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // Each switch runs on the previous switch's controller: pink, then white, then blue, which
        // is the starting theme again.
        controller = applyTheme(controller, R.id.pink);
        MainActivity activity = controller.get();
        assertTheme(activity, Color.parseColor("#FCE4EC"), R.drawable.pink_monoon,
                R.drawable.pink_manualoff, R.drawable.pink_equaoff, R.drawable.pink_presetsoff, R.drawable.pink_favon);

        controller = applyTheme(controller, R.id.white);
        activity = controller.get();
        assertTheme(activity, Color.parseColor("#FFFFFF"), R.drawable.white_monooff,
                R.drawable.white_manualoff, R.drawable.white_equaoff, R.drawable.white_presetsoff, R.drawable.white_favon);

        controller = applyTheme(controller, R.id.blue);
        activity = controller.get();
        assertTheme(activity, Color.parseColor("#0A1A2F"), R.drawable.monoon,
                R.drawable.manualoff, R.drawable.equaoff, R.drawable.presetsoff, R.drawable.favon);

        // the restarted app still has its music service: play plays
        activity.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        Library.assertPlays("/music/Alpha.wav");
    }

    @Test
    public void currentThemeOrCancelKeepsTheThemeAndStartsNothing() {
        MainActivity activity = Launch.main();
        startedActivities();

        tapTheme(activity, R.id.blue);
        assertEquals("Already Set", ShadowToast.getTextOfLatestToast());
        // Tapping the current theme only toasts. The confirm dialog is either never made or not
        // showing.
        assertTrue(ShadowAlertDialog.getLatestDialog() == null || !ShadowAlertDialog.getLatestDialog().isShowing());

        tapTheme(activity, R.id.pink);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling must leave the index at 0, keep the activity running and start nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.idle();

        assertFalse(dialog.isShowing());
        assertEquals(0, AppState.selectedIndex);
        assertFalse(activity.isFinishing());
        assertTrue(startedActivities().isEmpty());
    }
}
