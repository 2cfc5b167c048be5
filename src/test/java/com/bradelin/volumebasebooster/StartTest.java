package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    private MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheFirstSongOfTheLibrary() {
        AppHost.addSong("/music/a.wav", "Alpha", "Ann", "First", "Rock", 3000);
        AppHost.addSong("/music/b.wav", "Beta", "Bob", "Second", "Pop", 4000);

        MainActivity activity = start();

        assertEquals("Alpha", ((TextView) activity.findViewById(R.id.songname)).getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.artistname)).getText().toString());
    }

    @Test
    public void emptyLibraryShowsTheAlert() {
        MainActivity activity = start();

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.it_seem_), shadowOf(alert).getMessage().toString());
    }
}
