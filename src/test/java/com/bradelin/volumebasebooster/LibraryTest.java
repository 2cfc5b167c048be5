/*
 * Tests SongAndCats, the library opened from the main screen's list button. It covers the seven
 * tabs and their rows, search filtering in each tab, tapping rows to play a song and fill the
 * queue, a playback broadcast that arrives while songs load, and the shuffle and repeat menu
 * items. setUp empties the static queue state in AppState and MusicService, so each test starts
 * from an empty queue at index 0. Songs come from Launch.songs or AppHost.addSong, playlists come
 * from the media store, and rows are read through the Library helpers.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        AppHost.install();
        // These are static fields, which outlive a single test in the same class loader, so they
        // are reset here.
        AppState.songs.clear();
        AppState.songList = null;
        MusicService.currentIndex = 0;
    }

    private static List<String> names(SongAndCats library) {
        return Library.names(Library.list(library));
    }

    /** Taps the search icon of the library's toolbar and returns the search field it opens. */
    private static SearchView search(SongAndCats library) {
        MenuItem item = ((Toolbar) library.findViewById(R.id.toolbar)).getMenu().findItem(R.id.searchiii);
        // Expanding the action view does what a tap on the search icon does; its action view is
        // the SearchView.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    @Test
    public void libraryOpensWithItsTabs() {
        Launch.songs("Alpha", "Beta");
        SongAndCats library = Library.open(Launch.main());

        TabLayout tabs = (TabLayout) library.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Tab indices follow this order, and Library.tab uses them below: 4 is Playlist, 5 Now
        // Playing, 6 Folder.
        assertEquals(Arrays.asList("All", "Album", "Artist", "Genre", "Playlist", "Now Playing", "Folder"), titles);
        assertEquals(Arrays.asList("Alpha", "Beta"), names(library));
        Library.tab(library, 1);
        assertEquals(Arrays.asList("Album 0", "Album 1"), names(library));
        Library.tab(library, 2);
        assertEquals(Arrays.asList("Artist 0", "Artist 1"), names(library));
        Library.tab(library, 3);
        assertEquals(Arrays.asList("Genre 0", "Genre 1"), names(library));
        Library.tab(library, 4);
        // No playlist was added, so the Playlist tab is empty.
        assertEquals(Collections.emptyList(), names(library));
        Library.tab(library, 5);
        assertEquals(Arrays.asList("Alpha", "Beta"), names(library));
        Library.tab(library, 6);
        // The Folder tab lists the directory the songs sit in, here /music/.
        assertEquals(Arrays.asList("music"), names(library));
    }

    @Test
    public void anEmptyLibraryShowsAnEmptyFolderTab() {
        SongAndCats library = Library.open(Launch.main());

        // The list's parent holds the empty-view text shown when there are no folders.
        View folders = (View) Library.tab(library, 6).getParent();
        assertEquals("No Folder", ((TextView) folders.findViewById(R.id.text_empty_view)).getText().toString());
    }

    @Test
    public void aPlaybackEventWhileTheSongsLoadIsLeftForLater() {
        Launch.songs("Alpha", "Beta");
        MainActivity main = Launch.main();
        main.findViewById(R.id.listsong).performClick();
        List<Runnable> loading = new ArrayList<>();
        // Captures the AsyncTask work instead of running it, so the songs are still unloaded when
        // the broadcast arrives.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        SongAndCats library = Robolectric.buildActivity(SongAndCats.class, shadowOf(main).getNextStartedActivity()).setup().get();

        LocalBroadcastManager.getInstance(library).sendBroadcast(new Intent(ServiceKeys.serviceActionMain));
        Launch.idle();
        // The captured loading runs only after the event; the full list afterwards shows the early
        // event neither broke nor emptied it.
        loading.forEach(Runnable::run);
        Launch.idle();
        assertEquals(Arrays.asList("Alpha", "Beta"), names(library));
    }

    @Test
    public void searchFiltersTheOpenTab() {
        Launch.songs("Alpha", "Beta", "Gamma");
        SongAndCats library = Library.open(Launch.main());
        SearchView search = search(library);

        search.setQuery("AL", false);
        assertEquals(Arrays.asList("Alpha"), names(library));
        search.setQuery("", false);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(library));
    }

    @Test
    public void searchFiltersEachTabByTheNamesItShows() {
        Launch.songs("Alpha", "Beta", "Gamma");
        AppHost.addSong("/other/Delta.wav", "Delta", "Artist 3", "Album 3", "Genre 3", 3000);
        Library.playlist("Road", "Alpha");
        Library.playlist("Mix", "Beta");
        SongAndCats library = Library.open(Launch.main());
        SearchView search = search(library);

        // Queries are indexed by tab, and slot 0 is unused. The matches are case-insensitive and
        // checked against each tab's own names: "mi" finds Mix but not Road, and "oth" finds the
        // /other/ folder of Delta.
        String[] queries = {"", "1", "2", "0", "mi", "gam", "oth"};
        List<List<String>> expected = Arrays.asList(null, Arrays.asList("Album 1"), Arrays.asList("Artist 2"),
                Arrays.asList("Genre 0"), Arrays.asList("Mix"), Arrays.asList("Gamma"), Arrays.asList("other"));
        for (int tab = 1; tab < 7; tab++) {
            Library.tab(library, tab);
            search.setQuery(queries[tab], false);
            assertEquals(expected.get(tab), names(library));
        }
    }

    @Test
    public void switchingTabsClearsTheSearch() {
        Launch.songs("Alpha", "Beta");
        SongAndCats library = Library.open(Launch.main());
        SearchView search = search(library);

        search.setQuery("be", false);
        Library.tab(library, 1);
        // Switching tabs empties the query, so the new tab shows every row.
        assertEquals("", search.getQuery().toString());
        assertEquals(Arrays.asList("Album 0", "Album 1"), names(library));
        Library.tab(library, 0);
        assertEquals(Arrays.asList("Alpha", "Beta"), names(library));
    }

    @Test
    public void tappingASongPlaysItAndQueuesTheLibrary() {
        Launch.songs("Alpha", "Beta", "Gamma");
        SongAndCats library = Library.open(Launch.main());

        Library.tap(Library.list(library), "Beta");
        Library.assertPlays("/music/Beta.wav");
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.queue());
        assertEquals(1, MusicService.currentIndex);
        // Source 0 is the All tab from which the song was played.
        assertEquals(0, AppState.currentlyPlayingFrom);

        Library.tab(library, 5);
        Library.tap(Library.list(library), "Gamma");
        Library.assertPlays("/music/Gamma.wav");
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.queue());
        assertEquals(2, MusicService.currentIndex);
        // Playing from Now Playing records source 5, its tab index.
        assertEquals(5, AppState.currentlyPlayingFrom);
    }

    @Test
    public void tappingASongAfterTheCurrentOneLeftTheLibraryQueuesTheLibrary() {
        Launch.songs("Alpha", "Beta", "Gamma");
        // Saves the All tab with id -1 as the source and Gamma as the current song, so the launch
        // restores a queue with Gamma current; Gamma is then removed from the media store before
        // the library opens.
        Library.savedSource(0, -1);
        Library.savedSong("Gamma");
        MainActivity main = Launch.main();
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Library.songId("Gamma")), null, null);
        SongAndCats library = Library.open(main);

        Library.tap(Library.list(library), "Alpha");
        Library.assertPlays("/music/Alpha.wav");
        // The tap rebuilds the queue from the library as it now stands, without the deleted Gamma.
        assertEquals(Arrays.asList("Alpha", "Beta"), Library.queue());
        assertEquals(0, MusicService.currentIndex);
    }

    @Test
    public void tappingASearchHitQueuesOnlyThatSong() {
        Launch.songs("Alpha", "Beta", "Gamma");
        SongAndCats library = Library.open(Launch.main());

        search(library).setQuery("gam", false);
        Library.tap(Library.list(library), "Gamma");

        Library.assertPlays("/music/Gamma.wav");
        assertEquals(Arrays.asList("Gamma"), Library.queue());
        assertEquals(0, MusicService.currentIndex);
        // A search hit records source 7, past the tab indices 0..6, and queues only the song that
        // was tapped.
        assertEquals(7, AppState.currentlyPlayingFrom);
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndOffRestoresTheOrder() {
        Launch.songs("A", "B", "C", "D", "E", "F");
        SongAndCats library = Library.open(Launch.main());
        Library.tap(Library.list(library), "C");

        Library.menu(library, R.id.shuffle);
        assertTrue(MusicService.shuffle);
        assertEquals("C", AppState.songs.get(MusicService.currentIndex).getTitle());
        // Sorting checks that the shuffled queue holds the same six titles, whatever their order.
        List<String> shuffled = Library.queue();
        Collections.sort(shuffled);
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), shuffled);
        Library.assertPlays("/music/C.wav");
        MenuItem item = ((Toolbar) library.findViewById(R.id.toolbar)).getMenu().findItem(R.id.shuffle);
        // The shuffle item switches to its active icon.
        assertEquals(R.drawable.ic_shuffle_op_100, shadowOf(item.getIcon()).getCreatedFromResId());

        Library.menu(library, R.id.shuffle);
        assertFalse(MusicService.shuffle);
        assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F"), Library.queue());
        // With shuffle off, the original order comes back and C stays current at index 2.
        assertEquals(2, MusicService.currentIndex);
    }

    @Test
    public void repeatTogglesAndEndsShuffle() {
        Launch.songs("A", "B", "C");
        SongAndCats library = Library.open(Launch.main());
        // Repeat is on when the library first opens.
        assertTrue(MusicService.repeat);

        Library.menu(library, R.id.repeat);
        assertFalse(MusicService.repeat);
        // Shuffle turns repeat back on.
        Library.menu(library, R.id.shuffle);
        assertTrue(MusicService.shuffle);
        assertTrue(MusicService.repeat);
        Library.menu(library, R.id.repeat);
        assertFalse(MusicService.repeat);
        // Turning repeat off also ends shuffle and restores the original queue order.
        assertFalse(MusicService.shuffle);
        assertEquals(Arrays.asList("A", "B", "C"), Library.queue());
    }
}
