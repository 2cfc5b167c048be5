/*
 * Covers SecondActivity, which lists the songs of one album, artist, genre, playlist or folder
 * after a row is tapped on a library tab. setUp clears the queue and index, adds four songs and
 * three playlists, and opens the library screen, so each expected list follows from the summary
 * above setUp. Screens are started by tapping a named row and building the activity from the
 * recorded intent. The tests check the action bar title and subtitle and the names listed. After a
 * tap or Play all, they also check the queue in AppState and the index in MusicService.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {

    /**
     * Library screen opened in setUp, the source of every tab and started intent.
     */
    private SongAndCats library;

    /**
     * Album "First": Anthem, Chorus. Artist "Ann": Anthem, Ballad. Genre "Rock": Anthem, Dance.
     * Folder /music/y: Ballad, Chorus. Playlist "Mix": Dance, Ballad. Playlist "All": all four.
     * Playlist "Empty": none. (Song ids count from 1 in the order added.)
     */
    @Before
    public void setUp() {
        AppHost.install();
        // Static queue and index are reset so a previous test's songs don't leak in.
        AppState.songs.clear();
        AppState.songList = null;
        MusicService.currentIndex = 0;
        // Arguments are path, title, artist, album, genre and length, matching the summary above.
        AppHost.addSong("/music/x/Anthem.wav", "Anthem", "Ann", "First", "Rock", 3000);
        AppHost.addSong("/music/y/Ballad.wav", "Ballad", "Ann", "Second", "Pop", 3000);
        AppHost.addSong("/music/y/Chorus.wav", "Chorus", "Bob", "First", "Pop", 3000);
        AppHost.addSong("/music/x/Dance.wav", "Dance", "Bob", "Second", "Rock", 3000);
        Library.playlist("Mix", "Dance", "Ballad");
        Library.playlist("All", "Anthem", "Ballad", "Chorus", "Dance");
        Library.playlist("Empty");
        library = Library.open(Launch.main());
    }

    /** Opens the row with this name on this library tab. */
    private SecondActivity open(int tab, String name) {
        Library.tab(library, tab);
        Library.tap(Library.list(library), name);
        // Builds the screen from the intent the tap recorded.
        return Library.start(SecondActivity.class, library);
    }

    private static RecyclerView list(SecondActivity second) {
        return (RecyclerView) second.findViewById(R.id.recycler_view);
    }

    @Test
    public void openingEachKindListsItsSongs() {
        // Each row holds a tab index, a row name, the expected title, the expected subtitle and
        // the expected songs. The folder tab, 6, names its row y but uses the full path as
        // subtitle.
        Object[][] kinds = {
                {1, "First", "Album", "First", Arrays.asList("Anthem", "Chorus")},
                {2, "Ann", "Artist", "Ann", Arrays.asList("Anthem", "Ballad")},
                {3, "Rock", "Genre", "Rock", Arrays.asList("Anthem", "Dance")},
                {4, "Mix", "Playlist", "Mix", Arrays.asList("Dance", "Ballad")},
                {6, "y", "Folder", "/music/y", Arrays.asList("Ballad", "Chorus")},
        };
        for (Object[] kind : kinds) {
            SecondActivity second = open((Integer) kind[0], (String) kind[1]);
            assertEquals(kind[2], second.getSupportActionBar().getTitle().toString());
            assertEquals(kind[3], second.getSupportActionBar().getSubtitle().toString());
            // Playlist Mix keeps its stored order, Dance then Ballad, instead of title order.
            assertEquals(kind[4], Library.names(list(second)));
        }
    }

    @Test
    public void anAlbumOrArtistIdOfZeroListsAllMusic() {
        for (int type = 1; type <= 2; type++) {
            // Builds the screen straight from an intent with id 0 for types 1 and 2, with no
            // tapped row; each must list all four songs.
            Intent intent = new Intent(library, SecondActivity.class).putExtra("id", 0).putExtra("type", type);
            SecondActivity all = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
            assertEquals(Arrays.asList("Anthem", "Ballad", "Chorus", "Dance"), Library.names(list(all)));
        }
    }

    @Test
    public void aRecreatedScreenShowsOneList() {
        Library.tab(library, 1);
        Library.tap(Library.list(library), "First");
        ActivityController<SecondActivity> album = Robolectric.buildActivity(SecondActivity.class, shadowOf(library).getNextStartedActivity()).setup();

        album.recreate();
        Launch.idle();
        // After recreate the manager must hold exactly one fragment, not a restored one plus a new
        // one, and the album list must remain.
        assertEquals(1, album.get().getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList("Anthem", "Chorus"), Library.names(list(album.get())));
    }

    @Test
    public void tappingASongPlaysItAndQueuesTheList() {
        SecondActivity album = open(1, "First");

        Library.tap(list(album), "Chorus");

        // Tapping Chorus queues the album's songs, putting Chorus at index 1. currentlyPlayingFrom
        // takes the tab number, 1 here and 2 for the artist below.
        Library.assertPlays("/music/y/Chorus.wav");
        assertEquals(Arrays.asList("Anthem", "Chorus"), Library.queue());
        assertEquals(1, MusicService.currentIndex);
        assertEquals(1, AppState.currentlyPlayingFrom);
    }

    @Test
    public void playAllPlaysTheListFromTheTopAndTheNextStartResumesIt() {
        SecondActivity artist = open(2, "Ann");

        Library.menu(artist, R.id.play_all);

        Library.assertPlays("/music/x/Anthem.wav");
        assertEquals(Arrays.asList("Anthem", "Ballad"), Library.queue());
        assertEquals(0, MusicService.currentIndex);
        assertEquals(2, AppState.currentlyPlayingFrom);
        // The queue is cleared before launching again; it must be rebuilt from the Ann list, not
        // read from AppState.songs.
        AppState.songs.clear();
        Launch.main();
        assertEquals(Arrays.asList("Anthem", "Ballad"), Library.queue());
    }

    @Test
    public void tappingASongWhileShuffledKeepsItCurrent() {
        // Shuffle is turned on from the library menu before the playlist opens.
        Library.menu(library, R.id.shuffle);
        SecondActivity playlist = open(4, "All");

        Library.tap(list(playlist), "Chorus");

        Library.assertPlays("/music/y/Chorus.wav");
        // Chorus stays current in the shuffled queue. Sorting checks that the queue holds exactly
        // the four songs, whatever their order.
        assertEquals("Chorus", AppState.songs.get(MusicService.currentIndex).getTitle());
        List<String> queue = Library.queue();
        Collections.sort(queue);
        assertEquals(Arrays.asList("Anthem", "Ballad", "Chorus", "Dance"), queue);
    }

    @Test
    public void anEmptyListDisablesPlayAll() {
        SecondActivity playlist = open(4, "Empty");

        assertEquals(Collections.emptyList(), Library.names(list(playlist)));
        // With no songs, the Play all menu item is disabled.
        assertFalse(((Toolbar) playlist.findViewById(R.id.toolbar)).getMenu().findItem(R.id.play_all).isEnabled());
    }
}
