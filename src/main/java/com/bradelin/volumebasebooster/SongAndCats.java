/*
 * Lists the device's audio library in a seven-page tabbed pager, filters the current page from a
 * toolbar search box, and turns taps on items into changes to the shared play queue
 * `AppState.songs` and the static state of `MusicService`. `loadSongs` fills `songs` on a
 * background task, and only its `onPostExecute` installs `SongPagerAdapter`, so
 * `viewPager.getAdapter()` stays null until the library has loaded. Every tab fragment is built
 * from `songs`, except page 5, which gets the queue itself. Shuffle keeps a copy of the unshuffled
 * queue in `AppState.songList` so that turning shuffle off can restore that order. A local
 * broadcast receiver, registered in `onResume` and unregistered in `onPause`, refreshes the
 * visible song list whenever the music service broadcasts.
 */
package com.bradelin.volumebasebooster;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradelin.volumebasebooster.b.SongActionListener;
import com.bradelin.volumebasebooster.model.Album;
import com.bradelin.volumebasebooster.model.Track;
import com.bradelin.volumebasebooster.model.AlbumTrack;
import com.bradelin.volumebasebooster.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SongAndCats extends AppCompatActivity implements SearchView.OnQueryTextListener, SongActionListener {
    /**
     * Set to `this` in `onCreate`; `onPlaylistDeleted` uses it to reach the content resolver.
     */
    Context activity;
    /**
     * Pages whose list was filtered while the search box was open. When one of them is selected
     * again, `onPageSelected` restores its full list and drops it from here. Entries are removed
     * with `Integer.valueOf` so that `remove` matches by value rather than by index.
     */
    ArrayList<Integer> searchedPages = new ArrayList<>();
    /**
     * The whole filtered library, filled only by `loadSongs`. Since it is final, the fragments
     * built in `SongPagerAdapter` and the filters always see the same list object.
     */
    private final ArrayList<Song> songs = new ArrayList<>();
    /**
     * The latest search text from `onQueryTextChange`; `playSong` reads it to decide whether a tap
     * came from a filtered list.
     */
    private String query = "";
    private String tag;
    private SearchView searchView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PlaybackReceiver receiver;
    private SongPagerAdapter pagerAdapter;
    private Menu menu;
    private int pendingIndex = -1;
    private SharedPreferences prefs;

    /**
     * Maps a list position to a queue index with no change, so the tapped row's position is used
     * as the play index directly.
     */
    private int toPlayIndex(int position) {

        return position;
    }

    /**
     * Keeps the folders whose name contains the query, ignoring case, in their original order, and
     * returns a new list without touching the input. For example, the query "Rock" keeps a folder
     * named "hard rock hits".
     */
    private ArrayList<Playlist> filterFolders(ArrayList<Playlist> arrayList, String query) {
        query = query.toLowerCase();

        final ArrayList<Playlist> filteredModelList = new ArrayList<>();
        for (Playlist model : arrayList) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Same case-insensitive substring match on song titles. `applyFilter` passes it either the
     * full library `songs` (page 0) or the queue `AppState.songs` (page 5); both stay unchanged.
     */
    private ArrayList<Song> filterSongs(List<Song> arrayList, String query) {
        query = query.toLowerCase();

        final ArrayList<Song> filteredModelList = new ArrayList<>();
        for (Song model : arrayList) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Reads every external audio row sorted by title and keeps only files ending in mp3, wav or
     * ogg. It runs inside the activity's `AsyncTask`, so it must not touch views.
     */
    private void loadSongs() {
        songs.clear();
        ContentResolver songResolver = getApplicationContext().getContentResolver();
        Cursor songCursor = songResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        long songId;
        String songTitle;
        String songArtist;
        String songPath;
        String songDuration;
        String albumName;
        long album_id;
        Uri albumArtUri;
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        String AlbumArtPath;
        int i = 0;

        // An empty query result makes `moveToFirst` false, which leaves `songs` empty.
        if (songCursor != null && songCursor.moveToFirst()) {
            // The id, title, artist, path and duration column indices are looked up once before
            // the loop. The album and album_id indices are looked up again on every row.
            int idColumn = songCursor.getColumnIndex("_id");

            int titleColumn = songCursor.getColumnIndex("title");
            int artistColumn = songCursor.getColumnIndex("artist");
            int pathColumn = songCursor.getColumnIndex("_data");
            int durationColumn = songCursor.getColumnIndex("duration");
            do {
                songId = songCursor.getLong(idColumn);
                songTitle = songCursor.getString(titleColumn);
                songArtist = songCursor.getString(artistColumn);
                songPath = songCursor.getString(pathColumn);
                songDuration = songCursor.getString(durationColumn);
                albumName = songCursor.getString(songCursor.getColumnIndex("album"));
                album_id = songCursor.getLong(songCursor.getColumnIndex("album_id"));
                albumArtUri = ContentUris.withAppendedId(
                        sArtworkUri, album_id);
                AlbumArtPath = albumArtUri.toString();
                // Takes the text after the last dot. "/music/a.MP3" gives "MP3", which passes the
                // case-insensitive check below. A path with no dot yields the whole path, because
                // `lastIndexOf` returns -1 and +1 makes it 0.
                String extension = songPath.substring(songPath.lastIndexOf(".") + 1);
                // The `if` guards only the add, so `i` advances only for kept songs. Their indices
                // therefore run 0, 1, 2… in title order with no gaps.
                if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("ogg"))

                    songs.add(new Song(songId, songTitle, songArtist, songPath, songDuration, AlbumArtPath, i++, albumName));
            }
            while (songCursor.moveToNext());
        }
        if (songCursor != null)
            songCursor.close();
    }

    /**
     * Sets the service's current URI from the queue entry at `currentIndex`. Any exception, such
     * as an index outside the queue, is printed and swallowed, and the previous URI is kept.
     */
    private void updateCurrentUri() {
        try {
            MusicService.currentUri = Uri.parse(AppState.songs.get(MusicService.currentIndex).getUri());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Masks the screen-size bits: normal, large and xlarge count as big. Small and undefined sizes
     * return true, and `onCreate` then locks the activity to portrait.
     */
    private boolean isSmallScreen(Context context) {
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Static and context-based, so the dialog can be shown for any song. The typed name is trimmed
     * and handed to `createPlaylist` only when the positive button is pressed.
     */
    public static void showCreatePlaylistDialog(final Context activity, final Song song) {
        final EditText input = new EditText(activity);
        input.setTextColor(Color.WHITE);

        AlertDialog alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                .setTitle(R.string.create_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String name = input.getText().toString().trim();
                        createPlaylist(activity, name, song);

                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Inserts a playlist row with the given name, reads its `_ID` back through the returned URI,
     * and then adds the song to it. Any exception along the way, such as a null URI or cursor, is
     * caught, logged and reported with a toast. `firstLaunch` is set to true on both paths, which
     * makes `onResume` reload the playlist page (page 4).
     */
    private static void createPlaylist(final Context context, String name, final Song song) {
        try {
            Uri newPlaylistUri;
            ContentValues mInserValues = new ContentValues();
            mInserValues.put(MediaStore.Audio.Playlists.NAME, name);
            ContentResolver resolver = context.getContentResolver();
            newPlaylistUri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserValues);
            assert newPlaylistUri != null;
            Cursor c = resolver.query(newPlaylistUri, new String[]{BaseColumns._ID},
                    null, null, null);
            assert c != null;
            c.moveToFirst();
            // The playlist id is read as a long and narrowed to int for `addSongToPlaylist`.
            long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
            c.close();
            addSongToPlaylist(context, song, (int) id);
            Log.d("MainActivity", "newPlaylistUri:" + newPlaylistUri + " id : " + id);
            if (AppState.firstLaunch == false)
                AppState.firstLaunch = true;
            Toast.makeText(context, R.string.playlist_created_successfully, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("SongsAndCats", e.getMessage());
            Toast.makeText(context, "Couldn't create playlist", Toast.LENGTH_SHORT).show();
        }
        if (AppState.firstLaunch == false)
            AppState.firstLaunch = true;
    }

    /**
     * Adds one song to a playlist's members at most once. The first query looks for a member row
     * with this audio id; only when none exists is `count(*)` read and used as the new member's
     * play order.
     */
    private static void addSongToPlaylist(Context context, Song song, int id) {
        String[] cursor_cols = new String[]{
                "count(*)"
        };
        // The song id is narrowed to int, and that value is used both in the duplicate check and
        // in the inserted row.
        int songId = (int) song.getId();
        ContentResolver resolver = context.getContentResolver();
        // The members table of playlist `id` on the external volume; every query and insert below
        // goes through it.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        String SELECTION = MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?";
        String[] SELECTION_ARGS = {String.valueOf(songId)};
        String[] PROJECTION = {MediaStore.Audio.Playlists.Members.AUDIO_ID};
        //n check hai k song hai ya nai playlist me
        Cursor cursor = resolver.query(uri, PROJECTION, SELECTION, SELECTION_ARGS, null);
        if (cursor != null && cursor.getCount() != 0) {
            // song exists in playlist
            cursor.close();
            Toast.makeText(context, R.string.not_added, Toast.LENGTH_SHORT).show();
            return;
        }
        if (cursor != null)
            cursor.close();
        Cursor cur = resolver.query(uri, cursor_cols, null, null, null);
        assert cur != null;
        cur.moveToFirst();

        // count(*) returns the playlist's current member count, which becomes the new member's play
        // order, so it goes last.
        final int base = cur.getInt(0);
        cur.close();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base);
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
        resolver.insert(uri, values);

        // When the playing queue comes from playlists (currentlyPlayingFrom 4), it also receives the song.
        if (AppState.currentlyPlayingFrom == 4)
            AppState.songs.add(song);
        Toast.makeText(context, R.string.added_successfully, Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the cached fragment of the visible page and filters that page's own data. The source
     * lists are never changed, so a later call with a broader query can show items again. Page 3
     * uses `filterAlbums` on the fragment's genre list, page 0 filters the library, and page 5
     * filters the queue. When the fragment is not cached, nothing happens.
     */
    private void applyFilter(String query) {
        ItemFragment itemFragment = (ItemFragment) ((CachedFragmentPagerAdapter) viewPager.getAdapter()).getFragment(viewPager.getCurrentItem());
        if (itemFragment != null)
            switch (viewPager.getCurrentItem()) {
                case 0:
                    itemFragment.updateAllSongs(filterSongs(songs, query));
                    break;
                case 1:
                    itemFragment.updateAlbums(filterAlbums(itemFragment.getAlbums(), query));
                    break;
                case 2:
                    itemFragment.updateArtists(filterArtists(itemFragment.getArtists(), query));
                    break;
                case 3:
                    itemFragment.updateAlbums(filterAlbums(itemFragment.getGenres(), query));
                    break;
                case 4:
                    itemFragment.updatePlaylists(filterPlaylists(itemFragment.getPlaylists(), query));
                    break;
                case 5:
                    itemFragment.updateSongs(filterSongs(AppState.songs, query));
                    break;
                case 6:
                    itemFragment.updateFolders(filterFolders(itemFragment.getFolders(), query));
                    break;
            }
    }

    /**
     * Compares by song id rather than `equals`, so a different `Song` object with the same id
     * counts as already present.
     */
    private boolean containsSongId(ArrayList<Song> songs, long id) {
        for (Song song : songs) {
            if (song.getId() == id)
                return true;
        }
        return false;
    }

    /**
     * Case-insensitive substring match on album names; `applyFilter` also uses it for page 3's
     * genre list.
     */
    private ArrayList<Album> filterAlbums(List<Album> arrayList, String query) {
        query = query.toLowerCase();

        final ArrayList<Album> filteredModelList = new ArrayList<>();
        for (Album model : arrayList) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Matches artists on `getTitle`, case-insensitively, and returns a new list.
     */
    private ArrayList<Track> filterArtists(List<Track> arrayList, String query) {
        query = query.toLowerCase();

        final ArrayList<Track> filteredModelList = new ArrayList<>();
        for (Track model : arrayList) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Matches playlist entries on `getAlbumName`, case-insensitively, and returns a new list.
     */
    private ArrayList<AlbumTrack> filterPlaylists(List<AlbumTrack> arrayList, String query) {
        query = query.toLowerCase();

        final ArrayList<AlbumTrack> filteredModelList = new ArrayList<>();
        for (AlbumTrack model : arrayList) {
            final String text = model.getAlbumName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Requires `menu` to be set, which `onCreateOptionsMenu` does. Shuffle on shows the `_100`
     * icon and off shows `_70`.
     */
    private void updateShuffleIcon() {
        if (MusicService.shuffle) {
            menu.findItem(R.id.shuffle).setIcon(R.drawable.ic_shuffle_op_100);
        } else
            menu.findItem(R.id.shuffle).setIcon(R.drawable.ic_shuffle_op_70);
    }

    /**
     * For repeat the mapping is the other way round from shuffle: `repeat == true` shows `_70` and
     * false shows `_100`. `onOptionsItemSelected` and `toggleShuffle` follow the same mapping.
     */
    private void updateRepeatIcon() {
        if (MusicService.repeat)
            menu.findItem(R.id.repeat).setIcon(R.drawable.ic_repeat_op_70);
        else
            menu.findItem(R.id.repeat).setIcon(R.drawable.ic_repeat_op_100);
    }

    //handles Repeat and Shuffle
    private void toggleShuffle() {
        // Flips shuffle. Turning it on backs up the queue order and shuffles the queue in place.
        // Turning it off restores the backup only when the queue size has not changed since then.
        // Either way the method ends by forcing repeat to true.
        MusicService.shuffle = !MusicService.shuffle;
        if (MusicService.shuffle) {
            if (AppState.songs.size() > 0) {
                // The backup is taken only when none exists, so shuffling several times still
                // keeps the order from before the first shuffle.
                if (AppState.songList == null || AppState.songList.size() == 0) {
                    AppState.songList = new ArrayList<>();
                    AppState.songList.addAll(AppState.songs);
                }
                Song playing_song = AppState.songs.get(MusicService.currentIndex);
                long seed = System.nanoTime();
                // The seed comes from `nanoTime`, so every shuffle gives a different order.
                Collections.shuffle(AppState.songs, new Random(seed));
                // `indexOf` uses `Song.equals`, so `currentIndex` keeps pointing at the song that
                // was playing, now at its shuffled position.
                MusicService.currentIndex = AppState.songs.indexOf(playing_song);
                // From idle or pause, turning shuffle on starts playback of the song at
                // `currentIndex`, then refreshes the service's data URI and its notification.
                if (MusicService.playbackState.equals(MusicService.PlaybackState.idle) || MusicService.playbackState.equals(MusicService.PlaybackState.pause)) {
                    AppState.musicService.startPlayback();
                    AppState.musicService.updateDataUri();
                    AppState.musicService.updateNotification();
                }
            }
        } else {
            if (AppState.songList != null && AppState.songList.size() > 0) {
                if (AppState.songList.size() == AppState.songs.size()) {//not changed
                    long key = AppState.songs.get(MusicService.currentIndex).getId();
                    AppState.songs.clear();
                    AppState.songs.addAll(AppState.songList);
                    AppState.songList.clear();
                    AppState.songList = null;
                    // The position is found by song id rather than by index because the restored
                    // list has a different order. If the id is missing, currentIndex keeps its
                    // old value.
                    for (int i = 0; i < AppState.songs.size(); i++)
                        if (AppState.songs.get(i).getId() == key) {
                            MusicService.currentIndex = i;
                            break;
                        }
                } else {
                    // The queue changed size while shuffled (songs were added or removed), so the
                    // backup no longer matches it. The backup is discarded and the shuffled order
                    // stays.
                    AppState.songList.clear();
                    AppState.songList = null;
                }
            }
        }
        // When repeat is off, it is switched on and its icon set to match. Toggling shuffle
        // therefore always leaves repeat true.
        if (!MusicService.repeat) {
            menu.findItem(R.id.repeat).setIcon(R.drawable.ic_repeat_op_70);
            MusicService.repeat = !(MusicService.repeat);
        }
    }

    /**
     * Must run after `searchView` is assigned in `onCreateOptionsMenu`. The searchable
     * configuration is applied only when the search service exists, but the query listener is
     * always attached.
     */
    private void setupSearch() {
        // Get the the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(info);
        }
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Deletes by building the `_ID` condition from the id directly. It needs `activity` to have
     * been set in `onCreate`, and the page-4 reload happens only if that fragment is cached.
     */
    @Override
    public void onPlaylistDeleted(long id, int size) {
        Log.v("made it to add", "" + id);
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        // This deletes the playlist row with this id. When no rows are left (size is 0), the
        // playlist tab (page 4) is reloaded.
        activity.getContentResolver().delete(uri, MediaStore.Audio.Playlists._ID + " = " + id, null);

        if (size == 0) {
            //refresh playlist
            ItemFragment itemFragment = (ItemFragment) ((CachedFragmentPagerAdapter) viewPager.getAdapter()).getFragment(4);
            if (itemFragment != null)
                itemFragment.loadCategory(4);
        }
    }

    /**
     * Handles a tap in a library list. It saves the source to preferences, makes sure the queue
     * matches the full library, then plays the tapped position.
     */
    @Override
    public void onSongPlayed(Song song, int position, int type, List<Song> queryResult) {
        Log.d(tag, "onListFragmentInteraction " + type + " CURRENTLY_PLAYING_FROM " + AppState.currentlyPlayingFrom);
        // The tab type and the tapped song's audio id are saved, and "id" is reset to -1.
        prefs.edit().putInt(getString(R.string.currently_playing_from), type).putInt("id", -1).putLong("audio_id", song.getId()).apply();

        // The queue is rebuilt from the full song list when it came from another source, when the
        // sizes differ, or when its current entry differs from the full list at the same index.
        // This way a position from the All tab indexes the same song in both lists.
        if (AppState.currentlyPlayingFrom != 0 || AppState.songs.size() != songs.size() || AppState.songs.get(MusicService.currentIndex).getId() != songs.get(MusicService.currentIndex).getId()) {
            AppState.songs.clear();
            AppState.songs.addAll(songs);
            AppState.currentlyPlayingFrom = 0;
        }
        // Passing the size of the list that was tapped lets `playSong` tell a filtered list from
        // the full one.
        playSong(type, position, song, queryResult.size());
        Log.d(tag, "onListFragmentInteraction " + type + " CURRENTLY_PLAYING_FROM " + AppState.currentlyPlayingFrom);
    }

    @Override
    public void onSongMenuClicked(View view, final Song song, final int position, final int type) {
        // The `type` value is used as a page index into the cached fragments, so the
        // add-to-playlist dialog comes from the fragment of the page that was tapped.
        final ItemFragment fragment = (ItemFragment) ((CachedFragmentPagerAdapter) viewPager.getAdapter()).getFragment(type);
        Log.d(tag, "TYPE is " + type + " fragment : " + fragment);
        PopupMenu popup = new PopupMenu(SongAndCats.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_to_playlist:
                        if (fragment != null)
                            fragment.showAddToPlaylistDialog(song);
                        return true;
                    case R.id.add_to_now_playing:
                        // Duplicates are judged by id, so the queue never gets a second copy of a
                        // song through this menu.
                        if (!containsSongId(AppState.songs, song.getId())) {
                            AppState.songs.add(song);
                            Toast.makeText(SongAndCats.this, R.string.added_successfully, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(SongAndCats.this, R.string.not_added, Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.create_playlist:
                        // Uses the static dialog, with this activity as its context.
                        showCreatePlaylistDialog(SongAndCats.this, song);
                        return true;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    @Override
    public void onQueueSongRemoved(Song song, boolean filtered) {
        Song playingSong = null;
        if (AppState.songs != null && AppState.songs.size() > 0 && AppState.songs.contains(song)) {
            // The playing song is remembered before removal so the position can be pointed back at
            // it. The -1 and size checks keep get from going out of range.
            if (MusicService.currentIndex != -1 && AppState.songs.size() > MusicService.currentIndex)
                playingSong = AppState.songs.get(MusicService.currentIndex);
            ItemFragment.refreshNeeded = true;
            AppState.songs.remove(song);
        }
        if (filtered) {
            // Clears the search text without submitting it, so the list leaves its filtered state.
            searchView.setQuery("", false);
            if (playingSong != null) {
                if (AppState.songs.indexOf(playingSong) == -1)
                    MusicService.currentIndex = 0;
                else MusicService.currentIndex = AppState.songs.indexOf(playingSong);
            }
        }
    }

    /**
     * Opens `SecondActivity` with the album id narrowed to int, the page type and the album name
     * as the title.
     */
    @Override
    public void onAlbumClicked(Album album, int type) {
        startActivity(new Intent(this, SecondActivity.class).putExtra("id", (int) album.getId()).putExtra("type", type).putExtra("title", album.getName()));
    }

    /**
     * Same extras as for albums, but the id comes from `getTrackId` and the title from the
     * artist's `getTitle`.
     */
    @Override
    public void onArtistClicked(Track artist, int type) {
        startActivity(new Intent(this, SecondActivity.class).putExtra("id", (int) artist.getTrackId()).putExtra("type", type).putExtra("title", artist.getTitle()));
    }

    /**
     * Folders send their song list itself as a serializable extra instead of an id.
     */
    @Override
    public void onFolderClicked(Playlist folder, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arr", folder.getSongs());
        bundle.putInt("type", type);
        bundle.putString("title", folder.getName());
        startActivity(new Intent(this, SecondActivity.class).putExtras(bundle));
    }

    @Override
    public void onPlaylistSongClicked(final AlbumTrack playlist, int type, List<AlbumTrack> queryResult) {
        // Opens the playlist by its album id and album name, with the same extras as for albums.
        startActivity(new Intent(this, SecondActivity.class).putExtra("id", (int) playlist.getAlbumId()).putExtra("type", type).putExtra("title", playlist.getAlbumName()));
    }

    @Override
    public void onSongsUpdated(List<Song> songList) {
        // The queue's places of the shown songs take them in the shown order; the others stay.
        int shown = 0;
        // Example: queue [A,B,C,D] and shown list [C,A]. Slot 0 (A) takes C and slot 2 (C) takes
        // A, giving [C,B,A,D]. Matching uses `Song.equals` through `contains`.
        for (int i = 0; i < AppState.songs.size(); i++) {
            if (songList.contains(AppState.songs.get(i)))
                AppState.songs.set(i, songList.get(shown++));
        }
    }

    @Override
    public void onQueueSongClicked(Song song, int position, int type, List<Song> queryResult) {
        // Source 5 marks the queue as the play source, so the next library tap in `onSongPlayed`
        // rebuilds the queue from the full library.
        AppState.currentlyPlayingFrom = 5;
        // The index of the song in the queue becomes the play index. If the song is not in the
        // queue, the incoming position is used instead. The type is passed through as the
        // fragment to refresh.
        int queueIndex = position;
        if (AppState.songs.contains(song))
            queueIndex = AppState.songs.indexOf(song);
        playSong(type, queueIndex, song, queryResult.size());
        // Makes the fragments refresh so they show the new current song.
        ItemFragment.refreshNeeded = true;
        Log.d(tag, "onListFragmentInteraction " + type + " CURRENTLY_PLAYING_FROM " + AppState.currentlyPlayingFrom);

    }

    private void playSong(int selected_fragment, int position, Song song, int fragmentSize) {
        // The queue is narrowed to this single song only when the list was filtered to fewer songs
        // than the full list, the query is non-empty, and the Now Playing tab (page 5) is not
        // showing. In that case currentlyPlayingFrom becomes 7 and the position becomes 0.
        if (fragmentSize < songs.size() && query != null && !query.equals("") && viewPager.getCurrentItem() != 5) {
            Log.d(tag, "entered to play from search filter");
            AppState.songs.clear();
            AppState.songs.add(song);
            MusicService.currentIndex = 0;
            AppState.currentlyPlayingFrom = 7;
        } else {
            // This is an unfiltered tap or a tap on the queue page, so the list position is used
            // directly as the queue index.
            MusicService.currentIndex = toPlayIndex(position);
        }
        // The state is set to play before startPlayback is called, and the current URI is updated
        // after it, from the queue entry at currentIndex.
        MusicService.playbackState = MusicService.PlaybackState.play;
        AppState.musicService.startPlayback();
        updateCurrentUri();
        AppState.musicService.updateNotification();
        // `selected_fragment` is the caller's type, used as the page index, so only the page that
        // was tapped is refreshed.
        ItemFragment fragment = (ItemFragment) ((CachedFragmentPagerAdapter) viewPager.getAdapter()).getFragment(selected_fragment);
        if (fragment != null)
            fragment.refreshAdapter();
    }

    /**
     * Does not call `super`. It starts `MainActivity` with `ACTION_GET_CONTENT` and a slide-out
     * animation, and this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
        mIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_and_cats);
        Log.d("debug", "on create of SongAndCat");

        // Stored for `onPlaylistDeleted`, which needs a context.
        activity = this;
        prefs = getSharedPreferences(getString(R.string.shared_pref), Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow does the same as `onBackPressed`.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                mIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivity(mIntent);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });
        tag = getClass().getName();
        viewPager = (ViewPager) findViewById(R.id.container);
        // Four pages on each side of the current one stay alive, so their cached fragments can
        // still be refreshed.
        viewPager.setOffscreenPageLimit(4);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The library is loaded off the main thread. The adapter and tabs are created only
        // afterwards, so every fragment starts with the filled `songs` list.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                loadSongs();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                pagerAdapter = new SongPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        }.execute();

        // Uses the application context's configuration to decide on the portrait lock.
        if (isSmallScreen(getApplicationContext()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Publishes this activity and marks the list screen as open in the shared state.
        AppState.listActivity = this;
        AppState.listActivityOpen = true;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(tag, "position " + position + " Need " + AppState.firstLaunch);
                if (searchView != null && !searchView.isIconified()) {
                    Log.d(tag, "Search Cleared");
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    if (searchedPages.contains(position)) {
                        applyFilter("");
                        searchedPages.remove(Integer.valueOf(position));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        this.menu = menu;
        updateShuffleIcon();
        updateRepeatIcon();
        // Get the SearchView and set the searchable configuration
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.searchiii));
        setupSearch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.shuffle) {
            if (!MusicService.shuffle) {
                item.setIcon(R.drawable.ic_shuffle_op_100);
            } else {
                item.setIcon(R.drawable.ic_shuffle_op_70);

            }
            toggleShuffle();
            ///refresh list if Now Playing is selected
            if (viewPager.getCurrentItem() == 5) {
                ItemFragment fragment = (ItemFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment != null)
                    fragment.updateSongs(AppState.songs);
            }
            return true;
        } else if (id == R.id.repeat) {
            if (MusicService.repeat)
                item.setIcon(R.drawable.ic_repeat_op_100);
            else
                item.setIcon(R.drawable.ic_repeat_op_70);
            MusicService.repeat = !(MusicService.repeat);
            if (MusicService.shuffle) {
                MusicService.shuffle = !MusicService.shuffle;
                if (AppState.songList != null && AppState.songList.size() > 0) {
                    if (AppState.songList.size() == AppState.songs.size()) {//not changed
                        long key = AppState.songs.get(MusicService.currentIndex).getId();
                        AppState.songs.clear();
                        AppState.songs.addAll(AppState.songList);
                        AppState.songList.clear();
                        AppState.songList = null;
                        for (int i = 0; i < AppState.songs.size(); i++)
                            if (AppState.songs.get(i).getId() == key) {
                                MusicService.currentIndex = i;
                                break;
                            }
                    } else {
                        AppState.songList.clear();
                        AppState.songList = null;
                    }
                    ///refresh list if Now Playing is selected
                    if (viewPager.getCurrentItem() == 5) {
                        ItemFragment fragment = (ItemFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
                        if (fragment != null)
                            fragment.updateSongs(AppState.songs);
                    }
                }

                updateShuffleIcon();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in `onResume`; the receiver object is kept and reused.
        if (receiver != null)
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(receiver);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        int currentPage = viewPager.getCurrentItem();
        if (!searchedPages.contains(currentPage))
            searchedPages.add(currentPage);
        query = newText;
        applyFilter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SongsAndCats", "OnResume");
        if (receiver == null)
            receiver = new PlaybackReceiver();
        IntentFilter filter = new IntentFilter(ServiceKeys.serviceActionMain);
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(receiver, filter);
        AppState.inForeground = true;
        if (MusicService.notificationShown)
            AppState.musicService.updateNotification();
        // The adapter is null until the library has loaded, so each page refresh here checks for
        // it first.
        CachedFragmentPagerAdapter adapter = (CachedFragmentPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            ItemFragment itemFragment = (ItemFragment) adapter.getFragment(0);
            if (itemFragment != null)
                itemFragment.refreshAdapter();
        }
        if (AppState.firstLaunch && adapter != null) {
            ItemFragment fragment = (ItemFragment) adapter.getFragment(4);
            if (fragment != null)
                fragment.loadCategory(4);
        }
        if (menu != null) {
            updateShuffleIcon();
            updateRepeatIcon();
        }
    }

    /**
     * Refreshes the visible song list when the music service broadcasts `serviceActionMain`. It
     * runs only while the activity is resumed.
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ServiceKeys.serviceActionMain)) {
                Log.d(tag, "BroadCast Received");
                int currentPage = viewPager.getCurrentItem();
                // Only the All tab and the Now Playing tab show playback state, so only they are
                // refreshed, once the songs have loaded and the pager has its adapter.
                if ((currentPage == 0 || currentPage == 5) && viewPager.getAdapter() != null) {
                    Log.d(tag, "Flaying from : " + currentPage);
                    ItemFragment fragment = (ItemFragment) ((CachedFragmentPagerAdapter) viewPager.getAdapter()).getFragment(currentPage);
                    if (fragment != null)
                        fragment.refreshAdapter();
                }
            }
        }
    }

    /**
     * Serves seven pages. The page index also becomes the fragment's type, which the callbacks
     * pass back and use as a page index. Page 5 is built from the queue and every other page from
     * the library list.
     */
    public class SongPagerAdapter extends CachedFragmentPagerAdapter {

        FragmentManager fragmentManager;

        public SongPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;

        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0–6, but `getCount` keeps positions within that
            // range.
            ItemFragment selectedFragment = null;
            switch (position) {
                case 0:
                    selectedFragment = ItemFragment.newInstance(songs, 0);
                    break;
                case 1:
                    selectedFragment = ItemFragment.newInstance(songs, 1);
                    break;
                case 2:
                    selectedFragment = ItemFragment.newInstance(songs, 2);
                    break;
                case 3:
                    selectedFragment = ItemFragment.newInstance(songs, 3);
                    break;
                case 4:
                    selectedFragment = ItemFragment.newInstance(songs, 4);
                    break;
                case 5:
                    selectedFragment = ItemFragment.newInstance(AppState.songs, 5);
                    break;
                case 6:
                    selectedFragment = ItemFragment.newInstance(songs, 6);

                    break;
            }

            return selectedFragment;

        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.all);
                case 1:
                    return getString(R.string.album);
                case 2:
                    return getString(R.string.artist);
                case 3:
                    return getString(R.string.genere);
                case 4:
                    return getString(R.string.playlist);
                case 5:
                    return getString(R.string.now_playing);
                case 6:
                    return getString(R.string.folder);
            }
            return null;
        }
    }
}
