/*
 * Tests the now playing tab of the library screen, where a row's more button removes a song from
 * the queue and dragging moves one. Each test saves a current song, launches MainActivity over the
 * seeded songs, opens the library and takes its queue list from tab 5. Checks compare the titles
 * in AppState.songs, the names the list shows and MusicService.currentIndex, which must keep
 * pointing at the same song after any removal or move. A search shows only a subset of the queue,
 * so list rows and queue positions then differ.
 */
package com.bradelin.volumebasebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 30: the now playing tab of the library: remove a song (never the last one), drag to reorder. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    /**
     * The library activity and its now playing list, set when the tab is opened and used by remove
     * and drag.
     */
    private SongAndCats library;
    private RecyclerView queue;

    @Before
    public void setUp() {
        AppHost.install();
        MusicService.playbackState = MusicService.PlaybackState.idle;
        Launch.songs("Alpha", "Beta", "Gamma");
    }

    private MainActivity start(String current) {
        // Stores the given title as the current song before the launch.
        Library.savedSong(current);
        return Launch.main();
    }

    private void openNowPlaying(MainActivity main) {
        library = Library.open(main);
        queue = Library.tab(library, 5);
    }

    private void remove(int row) {
        Library.row(queue, row).findViewById(R.id.more).performClick();
        Launch.idle();
    }

    private void answer(int button) {
        // Clicks one button, such as BUTTON_POSITIVE or BUTTON_NEGATIVE, of the most recent
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Launch.idle();
    }

    @Test
    public void removingASongKeepsTheCurrentOne() {
        openNowPlaying(start("Gamma"));

        // Removing Alpha ahead of Gamma moves Gamma from index 2 to 1, so currentIndex must drop
        // by one.
        remove(0);

        assertEquals(Arrays.asList("Beta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(Arrays.asList("Beta", "Gamma"), Library.names(queue));
        assertEquals(1, MusicService.currentIndex);
    }

    @Test
    public void removingFromASearchedQueueRemovesFromTheQueue() {
        Launch.songs("Delta");
        openNowPlaying(start("Gamma"));
        library.findViewById(R.id.searchiii).performClick();
        Launch.idle();
        // The query "ta" shows only Beta and Delta, so search row 0 is Beta though Beta is not
        // queue row 0; after its removal Gamma sits at index 2.
        Library.find(library.findViewById(R.id.toolbar), SearchView.class).setQuery("ta", false);
        Launch.idle();
        assertEquals(Arrays.asList("Beta", "Delta"), Library.names(queue));

        remove(0);

        assertEquals(Arrays.asList("Alpha", "Delta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(Arrays.asList("Alpha", "Delta", "Gamma"), Library.names(queue));
        assertEquals(2, MusicService.currentIndex);
    }

    @Test
    public void theLastSongIsNotRemoved() {
        // Saving Beta's album as the source leaves a one-song queue; removing that song must be
        // refused with a message and leave the queue as it was.
        Library.savedSource(1, Library.albumId("Beta"));
        openNowPlaying(Launch.main());

        remove(0);

        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(library.getString(R.string.you_cant_empty_nowplaying), shadowOf(refusal).getMessage().toString());
        assertEquals(Arrays.asList("Beta"), Library.titles(AppState.songs));
        assertEquals(Arrays.asList("Beta"), Library.names(queue));
    }

    @Test
    public void removingThePlayingSongAsksThenPauses() {
        MainActivity main = start("Gamma");
        // Playback is started so that row 2, Gamma, is the playing song when its removal is asked
        // for.
        main.findViewById(R.id.imageButton2).performClick();
        Launch.idle();
        assertEquals(MusicService.PlaybackState.play, MusicService.playbackState);
        openNowPlaying(main);

        remove(2);
        assertEquals(library.getString(R.string.this_song_is_currently_playing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling keeps all three songs; later, confirming removes Gamma, pauses playback and
        // sets currentIndex to 0.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Library.titles(AppState.songs));

        remove(2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Alpha", "Beta"), Library.titles(AppState.songs));
        assertEquals(Arrays.asList("Alpha", "Beta"), Library.names(queue));
        assertEquals(0, MusicService.currentIndex);
        assertEquals(MusicService.PlaybackState.pause, MusicService.playbackState);
    }

    @Test
    public void removingWithNoCurrentSongRemovesTheRow() {
        Launch.songs("Delta");
        library = Library.open(start("Gamma"));
        // With currentIndex -1 no row counts as playing, so no dialog appears and the index stays
        // -1 after each removal.
        MusicService.currentIndex = -1;
        queue = Library.tab(library, 5);

        remove(0);
        assertEquals(Arrays.asList("Beta", "Delta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(Arrays.asList("Beta", "Delta", "Gamma"), Library.names(queue));
        // and from a searched queue
        library.findViewById(R.id.searchiii).performClick();
        Launch.idle();
        Library.find(library.findViewById(R.id.toolbar), SearchView.class).setQuery("ta", false);
        Launch.idle();
        remove(0);
        assertEquals(Arrays.asList("Delta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(-1, MusicService.currentIndex);
    }

    @Test
    public void removingWhileShuffledRemovesTheSameSongFromTheSavedOrder() {
        Launch.songs("Delta", "Epsilon", "Zeta");
        openNowPlaying(start("Alpha"));
        AppState.songList = null;
        // Copy of the queue order before shuffling; each removed title is taken out of it, and
        // after shuffle is turned off the queue must match it.
        List<String> order = new ArrayList<>(Library.queue());

        // first a song that is not playing, then the playing one
        for (boolean playing : new boolean[]{false, true}) {
            int row = shuffledRow();
            String title = AppState.songs.get(row).getTitle();
            // In the playing case the row is clicked first so it becomes the current song, and its
            // removal then needs confirming.
            if (playing) {
                Library.row(queue, row).performClick();
                Launch.idle();
            }
            remove(row);
            if (playing) {
                answer(DialogInterface.BUTTON_POSITIVE);
            }
            // shuffledRow left shuffle on, so this turns it off and the saved order returns
            // without the removed song.
            Library.menu(library, R.id.shuffle);
            order.remove(title);
            assertEquals(order, Library.queue());
        }
    }

    /** Turns shuffle on until a song other than the playing one has left its place, and returns its row. */
    private int shuffledRow() {
        // Shuffle may leave every song in place, so it is toggled off and on until a song other
        // than the current one differs, by identity, from the same row of songList.
        while (true) {
            Library.menu(library, R.id.shuffle);
            Library.names(queue);
            for (int row = 0; row < AppState.songs.size(); row++) {
                if (AppState.songs.get(row) != AppState.songList.get(row) && row != MusicService.currentIndex) {
                    return row;
                }
            }
            Library.menu(library, R.id.shuffle);
        }
    }

    /** Drags the row one row down (1) or up (-1). */
    private void drag(int row, int direction) {
        View item = Library.row(queue, row);
        // A drag of the row's height plus 10 pixels carries it just past its neighbour in the
        // given direction.
        Library.drag(queue, item, true, 0, direction * (item.getHeight() + 10));
    }

    @Test
    public void dragReordersTheQueueAndFollowsTheCurrentSong() {
        // Delta gets its own file path and is the current song; the last check expects that path
        // to be playing.
        AppHost.addSong("/music/Delta.wav", "Delta", "Artist 3", "Album 3", "Genre 3", 600000);
        openNowPlaying(start("Delta"));

        // The queue starts Alpha, Beta, Delta, Gamma; dragging Delta, row 2, up one row swaps it
        // with Beta, and currentIndex follows Delta from 2 to 1.
        drag(2, -1);
        assertEquals(Arrays.asList("Alpha", "Delta", "Beta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(Arrays.asList("Alpha", "Delta", "Beta", "Gamma"), Library.names(queue));
        assertEquals(1, MusicService.currentIndex);

        // a search shows part of the queue: the other songs keep their places
        library.findViewById(R.id.searchiii).performClick();
        Launch.idle();
        SearchView search = Library.find(library.findViewById(R.id.toolbar), SearchView.class);
        search.setQuery("ta", false);
        Launch.idle();
        // The search shows Delta then Beta; dragging Delta down swaps just those two in the queue,
        // giving Alpha, Beta, Delta, Gamma, with Delta at index 2.
        drag(0, 1);
        assertEquals(Arrays.asList("Beta", "Delta"), Library.names(queue));
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(2, MusicService.currentIndex);

        // after the search is erased and shuffle turned on and off, the tab shows a copy of the queue
        search.setQuery("", false);
        Library.menu(library, R.id.shuffle);
        Library.menu(library, R.id.shuffle);
        // Row 2 is Delta again; moving it up gives Alpha, Delta, Beta, Gamma with index 1, and
        // Delta's file must still be the one playing.
        drag(2, -1);
        assertEquals(Arrays.asList("Alpha", "Delta", "Beta", "Gamma"), Library.titles(AppState.songs));
        assertEquals(1, MusicService.currentIndex);
        Library.assertPlays("/music/Delta.wav");
    }
}
