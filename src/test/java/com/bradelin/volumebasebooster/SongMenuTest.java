/*
 * Drives the per-song "more" menu of the library's first tab through Robolectric. Each test seeds
 * the media library with the titles Alpha, Beta and Gamma, and opens the library. It then clicks a
 * row's more button, picks a menu item and answers the dialog that follows. The helpers keep the
 * library screen and its first tab in fields that open() fills, so open() must run before menu().
 * Assertions read playlist members, the now-playing list in AppState.songs and the latest toast.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 27: the "more" menu of a song in the library's all tab. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

    private SongAndCats library;
    private RecyclerView all;

    @Before
    public void setUp() {
        AppHost.install();
        Launch.songs("Alpha", "Beta", "Gamma");
    }

    /**
     * Fills library and all, which menu() reads, so it must come before any menu() call.
     */
    private void open() {
        library = Library.open(Launch.main());
        all = Library.tab(library, 0);
    }

    /**
     * row is the position in the all tab. With Alpha, Beta and Gamma seeded, row 1 is Beta, as the
     * first test's playlist check shows.
     */
    private void menu(int row, int item) {
        Library.row(all, row).findViewById(R.id.more).performClick();
        Library.chooseMenuItem(library, item);
    }

    private void choosePlaylist(int which) {
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passes a null view, and position and id both take which, so 0 picks the first listed
        // playlist.
        choices.performItemClick(null, which, which);
        Launch.idle();
    }

    private void createPlaylist(String name) {
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is found by its type within the dialog's view tree before the positive
        // button is pressed.
        Library.find(create.getWindow().getDecorView(), EditText.class).setText(name);
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    @Test
    public void songMenuAddsToPlaylistToNowPlayingAndCreatesPlaylist() {
        long mix = Library.playlist("Mix", "Alpha");
        // Saving source 1 with Alpha's album id makes the launch load only that album, so now
        // playing starts as just Alpha.
        Library.savedSource(1, Library.albumId("Alpha"));
        open();
        assertEquals(Arrays.asList("Alpha"), Library.titles(AppState.songs));

        menu(1, R.id.add_to_playlist);
        choosePlaylist(0);
        assertEquals(Arrays.asList("Alpha", "Beta"), Library.members(mix));

        // Row 2 is Gamma, which joins the end of now playing rather than replacing it.
        menu(2, R.id.add_to_now_playing);
        assertEquals(Arrays.asList("Alpha", "Gamma"), Library.titles(AppState.songs));
        assertEquals(library.getString(R.string.added_successfully), ShadowToast.getTextOfLatestToast());

        menu(2, R.id.create_playlist);
        // The padded name is stored trimmed as "Road", and the new playlist starts with the song
        // whose menu opened it, Gamma.
        createPlaylist("  Road ");
        assertEquals(Arrays.asList("Mix", "Road"), Library.playlistNames());
        assertEquals(Arrays.asList("Gamma"), Library.members(Library.playlistId("Road")));
        assertEquals(library.getString(R.string.playlist_created_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songsAddedToAPlaylistFollowItsLastSong() {
        long mix = Library.playlist("Mix");
        open();

        // Gamma is added before Alpha, and the members keep that order rather than the library's
        // order.
        menu(2, R.id.add_to_playlist);
        choosePlaylist(0);
        menu(0, R.id.add_to_playlist);
        choosePlaylist(0);
        assertEquals(Arrays.asList("Gamma", "Alpha"), Library.members(mix));
    }

    @Test
    public void songMenuRefusesASongAlreadyInTheList() {
        long mix = Library.playlist("Mix", "Beta");
        open();

        // Mix already holds Beta, so adding row 1 (Beta) again must leave it unchanged.
        menu(1, R.id.add_to_playlist);
        choosePlaylist(0);
        assertEquals(Arrays.asList("Beta"), Library.members(mix));
        assertEquals(library.getString(R.string.not_added), ShadowToast.getTextOfLatestToast());

        // Without a saved source, all three songs are already playing, so Beta is refused here
        // too.
        menu(1, R.id.add_to_now_playing);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(library.getString(R.string.not_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToPlaylistWithoutPlaylistsOffersToCreateOne() {
        open();

        menu(0, R.id.add_to_playlist);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no playlists the chooser lists nothing. Its positive button leads to the create
        // dialog, and the new playlist takes the song of row 0, Alpha.
        assertEquals(0, choose.getListView().getAdapter().getCount());
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
        createPlaylist("Road");

        assertEquals(Arrays.asList("Road"), Library.playlistNames());
        assertEquals(Arrays.asList("Alpha"), Library.members(Library.playlistId("Road")));
    }
}
