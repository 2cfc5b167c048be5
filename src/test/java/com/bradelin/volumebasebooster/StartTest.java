/*
 * Launches MainActivity against differently seeded libraries and checks the start screen: the
 * first song's title and artist, a full song load when a saved album or artist source carries -1
 * as its id, and the alert shown when no songs exist.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppHost.install();
    }

    @Test
    public void startShowsTheFirstSongOfTheLibrary() {
        Launch.songs("Alpha", "Beta");

        MainActivity activity = Launch.main();

        assertEquals("Alpha", ((TextView) activity.findViewById(R.id.songname)).getText().toString());
        assertEquals("Artist 0", ((TextView) activity.findViewById(R.id.artistname)).getText().toString());
    }

    @Test
    public void aSavedAlbumOrArtistWithoutAnIdLoadsAllSongs() {
        Launch.songs("Beta", "Alpha");
        // Both saved sources, 1 and 2, are tried with id -1. AppState.songs is cleared before each
        // launch so the size check counts only what that launch loaded, and each activity is
        // finished before the next pass.
        for (int source : new int[] {1, 2}) {
            Library.savedSource(source, -1);
            AppState.songs.clear();
            Launch.main().finish();
            assertEquals(2, AppState.songs.size());
        }
    }

    @Test
    public void emptyLibraryShowsTheAlert() {
        // No songs are seeded in this test, so the launch has to raise the alert.
        MainActivity activity = Launch.main();

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.it_seem_), shadowOf(alert).getMessage().toString());
    }
}
