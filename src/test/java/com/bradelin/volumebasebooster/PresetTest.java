/*
 * Tests the equalizer and preset pages of MainActivity: dragging a band bar, saving named presets,
 * applying built-in and saved presets, and deleting saved ones. setUp resets the static band
 * levels, applied flags and selection fields in AppState, then launches with one song. Results are
 * checked in three places: presets read back from PresetDatabaseHelper, the band levels and preset
 * of MusicService's shared Equalizer, and the drawable behind each preset button. Dialogs are
 * taken from ShadowAlertDialog's latest dialog, so each step reads the dialog it just opened.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    /**
     * Main screen launched in setUp; every tab, button and dialog is reached through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        AppHost.install();
        // These AppState fields are static and survive between tests, so they get fixed starting
        // values before launch.
        Arrays.fill(AppState.bandLevels10, 0);
        Arrays.fill(AppState.presetApplied, 0);
        AppState.selectedPresetButton = -1;
        AppState.lastPosition = -1;
        AppState.presetId = 1;
        Launch.songs("Alpha");
        activity = Launch.main();
    }

    private void tab(int buttonId) {
        activity.findViewById(buttonId).performClick();
        Launch.idle();
    }

    /** Drags the fourth equalizer bar (band 1, whose level it sets last) to the given height: 0 bottom, 1 top. */
    private void dragBand1(float height) {
        View bar = activity.findViewById(R.id.basebar4);
        // y counts from the top, so height 1 gives y 0, the top and highest level, and height 0
        // gives the full height, the bottom.
        float y = bar.getHeight() * (1 - height);
        long t = SystemClock.uptimeMillis();
        // Down then up at the same point sets the level without a move.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Taps the save button on the equalizer page and answers the name dialog. */
    private void saveAs(String name) {
        tab(R.id.imgbutton2);
        activity.findViewById(R.id.save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    private ArrayList<Preset> stored() {
        // A new helper reads straight from the database, so the list shows what saving wrote.
        return new PresetDatabaseHelper(activity).loadPresets();
    }

    /** Opens the saved-preset dialog from the preset page. */
    private AlertDialog openSaved() {
        tab(R.id.imgbutton3);
        // Earlier dialogs are cleared so a null result means this tap opened none.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.selectPreset).performClick();
        Launch.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private int background(int viewId) {
        // Resource id the background came from, compared against AppState's on and off drawable
        // tables.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void saveStoresTheLevelsAndRefusesEmptyAndTakenNames() {
        tab(R.id.imgbutton2);
        dragBand1(1);

        saveAs("Loud");
        // Empty and repeated names are refused with a toast and store nothing, so only two presets
        // remain below.
        assertEquals("Custom Preset Saved Successfully", ShadowToast.getTextOfLatestToast());
        saveAs("");
        assertEquals("You have not enter name.", ShadowToast.getTextOfLatestToast());
        saveAs("Loud");
        assertEquals("This name is already exists.", ShadowToast.getTextOfLatestToast());
        dragBand1(0);
        saveAs("Quiet");

        ArrayList<Preset> presets = stored();
        assertEquals(2, presets.size());
        assertEquals("Loud", presets.get(0).getName());
        // Index 3 holds the fourth bar's level: the top gives 1500 and the bottom -1500.
        assertEquals("1500", presets.get(0).getBands()[3]);
        assertEquals("Quiet", presets.get(1).getName());
        assertEquals("-1500", presets.get(1).getBands()[3]);
    }

    @Test
    public void builtInPresetAppliesAndLightsOnlyItsButton() {
        tab(R.id.imgbutton3);

        activity.findViewById(R.id.ib2).performClick();
        // ib2 applies the equalizer's preset 0 and shows on drawable [0][4], while ib11 stays on
        // its off drawable.
        assertEquals(0, MusicService.equalizer.getCurrentPreset());
        assertEquals(AppState.presetOnDrawables[0][4], background(R.id.ib2));
        assertEquals(AppState.presetOffDrawables[0], background(R.id.ib11));

        // ib11 applies preset 9, lights itself and puts ib2 back to off, so only one button is
        // lit; no activity starts.
        activity.findViewById(R.id.ib11).performClick();
        assertEquals(9, MusicService.equalizer.getCurrentPreset());
        assertEquals(AppState.presetOnDrawables[0][0], background(R.id.ib11));
        assertEquals(AppState.presetOffDrawables[4], background(R.id.ib2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedPresetAppliesAndNoneSavedSaysSo() {
        // With nothing saved, a toast appears and no dialog opens.
        assertNull(openSaved());
        assertEquals("No Presets Saved", ShadowToast.getTextOfLatestToast());

        tab(R.id.imgbutton2);
        dragBand1(1);
        saveAs("Loud");
        dragBand1(0);
        // After saving Loud the bar goes to the bottom, so the live level is -1500 and applying
        // Loud must change it.
        assertEquals(-1500, MusicService.equalizer.getBandLevel((short) 1));

        AlertDialog dialog = openSaved();
        ListView list = (ListView) shadowOf(dialog).getView();
        assertEquals(1, list.getCount());
        // Row 0 applies Loud. The stored 1500 goes to bandLevels10[3] and to equalizer band 1,
        // built-in buttons turn off, and the dialog closes.
        list.performItemClick(null, 0, 0);

        assertEquals(1500, AppState.bandLevels10[3]);
        assertEquals(1500, MusicService.equalizer.getBandLevel((short) 1));
        assertEquals(AppState.presetOffDrawables[4], background(R.id.ib2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesTheRowAndFallsBackWhenItWasApplied() {
        // Two presets are saved at setUp's zero levels, and One, the first row, is applied.
        saveAs("One");
        saveAs("Two");
        openSaved();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);

        AlertDialog dialog = openSaved();
        ListView list = (ListView) shadowOf(dialog).getView();
        // getView builds row 0 afresh to reach its delete icon, and the confirmation that follows
        // is answered yes.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deletePresets).performClick();
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();

        assertEquals(1, stored().size());
        assertEquals("Two", stored().get(0).getName());
        // One was the applied preset, so deleting it falls back to built-in preset 0 with ib2 lit;
        // the list stays open because Two remains.
        assertEquals(0, MusicService.equalizer.getCurrentPreset());
        assertEquals(AppState.presetOnDrawables[0][4], background(R.id.ib2));
        assertTrue(dialog.isShowing());

        // Deleting the last saved preset leaves none and closes the list dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deletePresets).performClick();
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertEquals(0, stored().size());
        assertFalse(dialog.isShowing());
    }
}
