/*
 * Drives the playlists tab of the library screen and the screen a playlist opens. Each test checks
 * both the list adapters and the stored playlist data read back through Library. setUp seeds three
 * songs, and each test creates its named playlists before opening a screen so the tab loads them.
 * Deletion goes through a confirmation dialog answered by button constant. A swiped song stays
 * stored until the snackbar closes, which the tests reach by idling the looper four seconds.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradelin.volumebasebooster.adapter.SongListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Job 29: delete a playlist from the playlists tab; job 32: the playlist screen's drag and swipe. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * Library screen the tests open and the activity that starts the playlist screen.
     */
    private SongAndCats library;
    /**
     * List on tab 4, the playlists tab, filled when openPlaylists runs.
     */
    private RecyclerView lists;

    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha", "Beta", "Gamma");
    }

    private void openPlaylists() {
        library = Library.open(Launch.main());
        lists = Library.tab(library, 4);
    }

    /**
     * Taps the row's delete icon, then answers the dialog: BUTTON_NEGATIVE cancels and
     * BUTTON_POSITIVE confirms.
     */
    private void delete(int row, int button) {
        Library.row(lists, row).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Launch.idle();
    }

    /** Opens the playlists tab, taps the first playlist and returns the list of its screen. */
    private RecyclerView openPlaylistScreen() {
        openPlaylists();
        Library.row(lists, 0).performClick();
        // The tap only records the started intent, so the screen is built from it here.
        SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, shadowOf(library).getNextStartedActivity()).setup().get();
        Launch.idle();
        // The list belongs to the fragment tagged second_frag.
        return ((SongListFragment) screen.getSupportFragmentManager().findFragmentByTag("second_frag")).getRecyclerView();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void deletePlaylistAsksFirstThenRemovesIt() {
        long chill = Library.playlist("Chill", "Alpha");
        Library.playlist("Road", "Beta");
        openPlaylists();

        // Cancelling leaves both playlists stored and both rows shown.
        delete(0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Chill", "Road"), Library.playlistNames());
        assertEquals(2, lists.getAdapter().getItemCount());

        // Confirming removes Chill and its song entries, as the empty members list shows, and Road
        // moves up to row 0.
        delete(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Road"), Library.playlistNames());
        assertEquals(Collections.emptyList(), Library.members(chill));
        assertEquals("Road", ((TextView) Library.row(lists, 0).findViewById(R.id.album_name)).getText().toString());
    }

    @Test
    public void deletingTheLastPlaylistShowsTheEmptyTab() {
        Library.playlist("Road", "Beta");
        openPlaylists();

        delete(0, DialogInterface.BUTTON_POSITIVE);

        // The tab view is the list's parent, which holds the empty text.
        View tab = (View) lists.getParent();
        assertEquals(Collections.emptyList(), Library.playlistNames());
        // With no playlists left the list is hidden, and the empty text reads "No " plus the
        // playlist string.
        assertEquals(View.GONE, lists.getVisibility());
        assertEquals("No " + library.getString(R.string.playlist), ((TextView) tab.findViewById(R.id.text_empty_view)).getText().toString());
    }

    @Test
    public void playlistScreenDragMovesASongDown() {
        Library.playlist("Road", "Alpha", "Beta", "Gamma");
        RecyclerView list = openPlaylistScreen();
        View first = Library.row(list, 0);

        // Dragging by the row's more handle, one row height plus 10 px down, passes the second
        // row. Alpha and Beta then swap in both the adapter's songs and the names shown.
        Library.drag(list, first.findViewById(R.id.more), false, 0, first.getHeight() + 10);

        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), Library.titles(((SongListAdapter) list.getAdapter()).getSongs()));
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), Library.names(list));
    }

    @Test
    public void swipeRemovesTheSongOnceTheSnackbarCloses() {
        long road = Library.playlist("Road", "Alpha", "Beta", "Gamma");
        RecyclerView list = openPlaylistScreen();

        // A swipe of 80% of the width takes the row out of view, but the stored playlist still
        // holds Beta.
        Library.drag(list, Library.row(list, 1), false, list.getWidth() * 0.8f, 0);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.members(road));

        // Four seconds passes the snackbar's timeout, and the removal is stored then.
        idleFor(4);
        assertEquals(Arrays.asList("Alpha", "Gamma"), Library.members(road));
        assertEquals(Arrays.asList("Alpha", "Gamma"), Library.names(list));
    }

    @Test
    public void undoKeepsTheSwipedSong() {
        long road = Library.playlist("Road", "Alpha", "Beta", "Gamma");
        RecyclerView list = openPlaylistScreen();

        Library.drag(list, Library.row(list, 1), false, list.getWidth() * 0.8f, 0);
        // The undo button is the snackbar's action, shown in the window's root view.
        View undo = list.getRootView().findViewById(R.id.snackbar_action);
        assertTrue(undo.isShown());
        undo.performClick();
        idleFor(4);

        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.members(road));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.names(list));
        // The restored row sits back in place with no swipe offset left.
        assertEquals(0f, Library.row(list, 1).getTranslationX(), 0f);
    }
}
