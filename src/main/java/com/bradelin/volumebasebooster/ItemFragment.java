/*
 * Shows one category of the device music library in a RecyclerView: all songs, albums, artists,
 * genres, playlists, the now-playing queue or folders, chosen by an integer type passed in the
 * fragment arguments. onCreateView looks up the views and calls loadCategory, which binds
 * in-memory lists at once or runs an AsyncTask that queries MediaStore off the main thread and
 * binds the matching adapter afterwards, if the fragment is still added. Every show method
 * switches between the list and an empty-state view and then hides the progress bar. Album,
 * artist, genre and folder results are kept in fields and reused when non-empty, and the update
 * methods push new lists into whichever adapter is current. The static addToPlaylist appends a
 * song to a MediaStore playlist unless it is already a member.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelin.volumebasebooster.adapter.AlbumAdapter;
import com.bradelin.volumebasebooster.adapter.AlbumListAdapter;
import com.bradelin.volumebasebooster.adapter.FolderAdapter;
import com.bradelin.volumebasebooster.adapter.NowPlayingAdapter;
import com.bradelin.volumebasebooster.adapter.PlaylistAdapter;
import com.bradelin.volumebasebooster.adapter.SongAdapter;
import com.bradelin.volumebasebooster.b.DragStartListener;
import com.bradelin.volumebasebooster.b.ItemTouchCallback;
import com.bradelin.volumebasebooster.b.SongActionListener;
import com.bradelin.volumebasebooster.model.Album;
import com.bradelin.volumebasebooster.model.AlbumTrack;
import com.bradelin.volumebasebooster.model.Playlist;
import com.bradelin.volumebasebooster.model.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link SongActionListener}
 */
public class ItemFragment extends Fragment implements DragStartListener {

    /**
     * Public column set naming a MediaStore playlist's id, name and data path.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATA
    };
    /**
     * Category codes; each value also indexes titleIds, so code 3 picks R.string.genere for the
     * empty text, and the folder view uses the literal 6, which picks R.string.folder.
     */
    private final int TYPE_ALL = 0;
    private final int TYPE_ALBUM = 1;
    private final int TYPE_ARTIST = 2;
    private final int TYPE_GENRE = 3;
    private final int TYPE_PLAYLIST = 4;
    private final int TYPE_NOW_PLAYING = 5;
    /**
     * Static, so one flag is shared by every instance; onResume and setUserVisibleHint clear it
     * after they refresh the now-playing list.
     */
    static boolean refreshNeeded = false;
    public static boolean wasAdded = false;
    private int counter = 1;
    /**
     * Cleared at the start of loadAlbums and loadGenres.
     */
    private ArrayList<String> seenNames = new ArrayList<>();
    /**
     * Per-fragment caches written by the background loads in loadCategory; a null or empty cache
     * triggers a new query, and a non-empty one is shown again without querying.
     */
    private ArrayList<Album> albums;
    private ArrayList<Track> artists;
    private ArrayList<Album> genres;
    /**
     * Filled lazily by getPlaylists from the current adapter; loadPlaylists builds and returns its
     * own local list instead.
     */
    private ArrayList<AlbumTrack> playlists = new ArrayList<>();
    LinearLayout emptyLayout;
    TextView emptyText;
    ProgressBar progressBar;
    /**
     * Order must match the type codes 0 to 6, because each show method builds its empty text as
     * "No " plus getString(titleIds[type]).
     */
    private int[] titleIds = new int[]{
            R.string.all,
            R.string.album,
            R.string.artist,
            R.string.genere,
            R.string.playlist,
            R.string.now_playing,
            R.string.folder
    };
    /**
     * Song list from the arguments; it is the source for the all-songs view and for folder
     * grouping.
     */
    private ArrayList<Song> items;
    private int type;
    /**
     * The host activity, set in onAttach and cleared in onDetach; every adapter built here
     * receives it.
     */
    private SongActionListener listener;
    private ArrayList<Playlist> folders;
    private RecyclerView recyclerView;
    /**
     * Created only by showSongs, so onStartDrag can be used only after the now-playing list has
     * been bound.
     */
    private ItemTouchHelper touchHelper;
    private final String TAG = ItemFragment.class.getSimpleName();

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; callers pass
     * data through newInstance instead.
     */
    public ItemFragment() {
    }

    /**
     * Stores the song list under the key "column-count" and the type under "type"; onCreate reads
     * back the same two keys, so renaming one side alone breaks loading.
     */
    public static ItemFragment newInstance(ArrayList<Song> items, int type) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("column-count", items);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the now-playing queue with a NowPlayingAdapter that gets this fragment as its
     * DragStartListener, and attaches a fresh ItemTouchHelper so rows can be reordered by
     * dragging; the helper stored here is the one onStartDrag uses.
     */
    private void showSongs(ArrayList<Song> songs, int type) {
        if (recyclerView != null) {
            if (songs.size() > 0) {
                NowPlayingAdapter songAdapter = new NowPlayingAdapter(ExampleApplication.getAppContext(), getActivity(), songs, listener, this, type);
                recyclerView.setAdapter(songAdapter);
                ItemTouchCallback callback = new ItemTouchCallback(songAdapter, false);
                touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(recyclerView);
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // For example, type 5 gives "No " followed by the now_playing string.
                emptyText.setText("No " + getString(titleIds[type]));
            }
        }
        // Runs even when the view has not been created, so the spinner is hidden on every outcome
        // that reaches this point.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Asks the current adapter to rebind all rows from its existing data; it does nothing before
     * onCreateView has set up the list or when no adapter is bound yet.
     */
    public void refreshAdapter(){
        if(recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Binds the flat song list with a SongAdapter; unlike showSongs it attaches no drag helper.
     */
    private void showAllSongs(ArrayList<Song> songs, int type) {
        if (recyclerView != null) {
            if (songs.size() > 0) {
                SongAdapter songAdapter = new SongAdapter(ExampleApplication.getAppContext(), songs, listener, type);
                recyclerView.setAdapter(songAdapter);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("No " + getString(titleIds[type]));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Used for both albums and genres, since genres are also built as Album objects; the type
     * decides the empty text and is passed on to the adapter.
     */
    public void showAlbums(ArrayList<Album> albums, int type){
        Log.d(TAG, "filtered songs list : " + albums.size());
        if (recyclerView != null) {
            if (albums.size() > 0) {
                AlbumAdapter albumAdapter = new AlbumAdapter(ExampleApplication.getAppContext(), albums, listener, type);
                recyclerView.setAdapter(albumAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("No " + getString(titleIds[type]));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs loadPlaylists on the calling thread, so the ContentResolver queries happen before the
     * dialog appears. Names are added in the same order as the playlists list, so the tapped
     * position which indexes that list directly. Item 0 starts checked, and tapping any item adds
     * the song at once and closes the dialog.
     */
    public void showAddToPlaylistDialog(final Song song){
        final ArrayList<AlbumTrack> playlists = loadPlaylists();
        ArrayList<String> playlist_names = new ArrayList<>();
        for(int i = 0; i < playlists.size(); i++){
            playlist_names.add(playlists.get(i).getAlbumName());
        }
        new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth).setTitle(R.string.choose_one).setSingleChoiceItems(new ArrayAdapter(getActivity(), R.layout.textview,R.id.tv, playlist_names), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.d(TAG, "selected position : " + which);
                // The playlist id is cast to int to match the pid parameter of addToPlaylist.
                ItemFragment.addToPlaylist(getActivity(), song.getId(), (int) playlists.get(which).getAlbumId());
            }
        }).setPositiveButton(R.string.create_playlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button skips the list and opens the create-playlist dialog for the
                // same song.
                SongAndCats.showCreatePlaylistDialog(getActivity(), song);
            }
        }).show();
    }

    public ArrayList<Track> getArtists() {
        return artists;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    /**
     * All songs and the now-playing queue are bound immediately on the calling thread; the other
     * categories query in doInBackground and bind in onPostExecute on the main thread. The isAdded
     * check matters because the show methods call getString, which needs an attached fragment.
     */
    public void loadCategory(int type) {
        switch (type) {
            case TYPE_ALL:
                showAllSongs(items, TYPE_ALL);
                break;
            case TYPE_ALBUM:
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The field is written on the background thread and read only in
                        // onPostExecute, which runs after doInBackground finishes.
                        if(albums == null || albums.size() == 0)
                            albums = loadAlbums();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (isAdded()) {
                            showAlbums(albums, TYPE_ALBUM);
                        }
                    }
                }.execute();
                break;
            case TYPE_ARTIST:
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if(artists == null || artists.size() == 0)
                            artists = loadArtists();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (isAdded()) {
                            showArtists(artists, TYPE_ARTIST);
                        }
                    }
                }.execute();
                break;
            case TYPE_GENRE:
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if(genres == null || genres.size() == 0)
                            genres = loadGenres();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (isAdded()) {
                            showAlbums(genres, TYPE_GENRE);
                        }
                    }
                }.execute();
                break;
            case TYPE_PLAYLIST:
                // Playlists are queried on every call and never stored in a field, so a playlist
                // created elsewhere shows up the next time this category loads.
                new AsyncTask<Void, Void, ArrayList<AlbumTrack>>() {
                    @Override
                    protected ArrayList<AlbumTrack> doInBackground(Void... params) {
                        return loadPlaylists();
                    }

                    @Override
                    protected void onPostExecute(ArrayList<AlbumTrack> playlists) {
                        super.onPostExecute(playlists);
                        if (isAdded()) {
                            showPlaylists(playlists, TYPE_PLAYLIST);
                        }
                    }
                }.execute();
                break;
            case TYPE_NOW_PLAYING:
                // AppState.songs is the shared queue, bound directly without copying it here.
                showSongs(AppState.songs, TYPE_NOW_PLAYING);
                break;
            // Literal code for the folder view; titleIds[6] is R.string.folder.
            case 6:
                new AsyncTask<Void, Void, ArrayList<Playlist>>() {
                    @Override
                    protected ArrayList<Playlist> doInBackground(Void... params) {
                        // Groups the argument song list by parent directory and caches the result
                        // in the field that getFolders returns.
                        if(folders == null || folders.size() == 0)
                            folders = groupByFolder(items);
                        return folders;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Playlist> folders) {
                        super.onPostExecute(folders);
                        if (isAdded()) {
                            showFolders(folders, 6);
                        }
                    }
                }.execute();
                break;
        }
    }

    /**
     * Binds playlists with a PlaylistAdapter, which, unlike the other adapters here, also receives
     * the activity.
     */
    private void showPlaylists(ArrayList<AlbumTrack> playlists, int type) {
        if (recyclerView != null) {
            if (playlists.size() > 0) {
                PlaylistAdapter playlistAdapter = new PlaylistAdapter(ExampleApplication.getAppContext(), getActivity(), playlists, listener, type);
                recyclerView.setAdapter(playlistAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("No " + getString(titleIds[type]));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Artist rows are Track objects and are shown through an AlbumListAdapter; updateArtists
     * depends on that adapter type.
     */
    private void showArtists(ArrayList<Track> artists, int type) {
        if (recyclerView != null) {
            if (artists.size() > 0) {
                AlbumListAdapter artistAdapter = new AlbumListAdapter(ExampleApplication.getAppContext(), artists, listener, type);
                recyclerView.setAdapter(artistAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("No " + getString(titleIds[type]));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Takes each song's folder as the path up to its last slash, so "/sdcard/Music/a.mp3" falls in
     * "/sdcard/Music". Folders keep first-seen order, and each song goes into the folder with an
     * identical name. A path without any slash makes substring(0, -1) throw, and a null or empty
     * list returns an empty result.
     */
    private ArrayList<Playlist> groupByFolder(ArrayList<Song> songs) {
        ArrayList<Playlist> folders = new ArrayList<>();
        if (songs != null && songs.size() != 0) {
            int index;
            for (Song song : songs) {
                int lastSlashIndex = song.getPath().lastIndexOf("/");
                String folder = song.getPath().substring(0, lastSlashIndex);
                // Linear lookup, so grouping costs songs times folders comparisons.
                index = indexOfFolder(folders, folder);
                if (index == -1) {
                    ArrayList<Song> songsOfFolder = new ArrayList<>();
                    songsOfFolder.add(song);
                    Playlist playlist = new Playlist(folder, songsOfFolder);
                    folders.add(playlist);
                } else folders.get(index).getSongs().add(song);
            }
        }
        return folders;
    }

    /**
     * Exact, case-sensitive match on the folder name; returns -1 when no entry matches.
     */
    private int indexOfFolder(ArrayList<Playlist> playlists, String folderName) {
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getName().equals(folderName))
                return i;
        }
        return -1;
    }

    public ArrayList<Playlist> getFolders(){
        return folders;
    }

    /**
     * Binds the folder groups with a FolderAdapter; updateFolders depends on that adapter type.
     */
    private void showFolders(ArrayList<Playlist> folders, int type) {
        if (recyclerView != null) {
            if (folders.size() > 0) {
                FolderAdapter folderAdapter = new FolderAdapter(ExampleApplication.getAppContext(), folders, listener, type);
                recyclerView.setAdapter(folderAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("No " + getString(titleIds[type]));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Adds audio id aid to playlist pid on the external volume in three steps: a membership check,
     * a count of the current members, then an insert. A song already in the playlist only triggers
     * the not_added toast, so a playlist never gains the same audio id twice through this method.
     */
    public static void addToPlaylist(Context context, final long aid,
                                     final int pid) {
        String[] cols = new String[]{
                "count(*)"
        };
        ContentResolver resolver = context.getContentResolver();
        // Members URI for playlist pid; both queries and the insert go through it.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(
                "external", pid);
        // Selects rows of this playlist whose AUDIO_ID equals aid; any row means the song is
        // already a member.
        Cursor cursor = resolver.query(uri, new String[]{
                MediaStore.Audio.Playlists.Members.AUDIO_ID
        }, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(aid)}, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.close();
            Toast.makeText(context, R.string.not_added,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (cursor != null)
            cursor.close();

        // count(*) returns the current number of members, which becomes the new row's PLAY_ORDER:
        // play orders count from 0, so the row goes last. For example, with 3 members the new row
        // gets play order 3. This assumes the query returns a cursor with exactly one row.
        cursor = resolver.query(uri, cols, null, null, null);
        cursor.moveToFirst();
        int base = cursor.getInt(0);
        cursor.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                base);
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, aid);
        // The returned member URI is only logged.
        Uri memberUri = resolver.insert(uri, values);
        Log.d("ItemFragment", "Added Playlist Item: " + memberUri + " for AUDIO_ID " + aid + " and PLAYLIST_ID = " + pid);

        Toast.makeText(context, R.string.added_successfully, Toast.LENGTH_SHORT)
                .show();
        assert !AppState.firstLaunch;
        // Sets the shared AppState.firstLaunch flag after the insert.
        AppState.firstLaunch = true;
    }

    /**
     * Forwards a drag that a row starts to the helper attached in showSongs.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Copies the PlaylistAdapter's list into the field the first time it is called while the field
     * is empty. Later calls return that same list without reading the adapter again, and when a
     * different adapter is bound the result stays empty.
     */
    public ArrayList<AlbumTrack> getPlaylists() {
        if (recyclerView != null && recyclerView.getAdapter() != null && playlists.size() == 0) {
            if (recyclerView.getAdapter() instanceof PlaylistAdapter)
                playlists.addAll(((PlaylistAdapter) recyclerView.getAdapter()).getSongs());
        }
        return playlists;
    }

    /**
     * Each update method casts the current adapter to the type its category uses; with another
     * adapter bound, the ClassCastException is caught and printed and nothing changes, so a call
     * aimed at the wrong category does nothing.
     */
    public void updateArtists(ArrayList<Track> newArtists) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                ((AlbumListAdapter) recyclerView.getAdapter()).setAlbums(newArtists);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void updateAlbums(ArrayList<Album> newAlbums) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                ((AlbumAdapter) recyclerView.getAdapter()).setAlbums(newAlbums);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for the playlist view, through PlaylistAdapter.setSongs.
     */
    public void updatePlaylists(ArrayList<AlbumTrack> newPlaylists) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                ((PlaylistAdapter) recyclerView.getAdapter()).setSongs(newPlaylists);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for the folder view, through FolderAdapter.setFolders.
     */
    public void updateFolders(ArrayList<Playlist> newFolders) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                ((FolderAdapter) recyclerView.getAdapter()).setFolders(newFolders);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for the all-songs view, through SongAdapter.setSongs.
     */
    public void updateAllSongs(ArrayList<Song> newSongs) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                ((SongAdapter) recyclerView.getAdapter()).setSongs(newSongs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when two album names match ignoring case and 1 for any other pair.
     */
    Comparator<Album> albumComparator = new Comparator<Album>() {

        @Override
        public int compare(Album a, Album b) {

            return a.getName().equalsIgnoreCase(b.getName()) ? 0 : 1;
        }
    };

    public ArrayList<Album> getGenres() {
        return genres;
    }

    /**
     * Same pattern for the now-playing view, through NowPlayingAdapter.setItems.
     */
    public void updateSongs(ArrayList<Song> newSongs) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                ((NowPlayingAdapter) recyclerView.getAdapter()).setItems(newSongs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Queries albums on the calling thread, sorted by album name in ascending order, and keeps one
     * Album per exact name, taking the first row's id, artist and song count. For example, two
     * rows named "Hits" with ids 7 and 9 give a single Album with id 7.
     */
    public ArrayList<Album> loadAlbums() {
        seenNames.clear();
        ArrayList<Album> albums = new ArrayList<>();
        ContentResolver musicResolver = ExampleApplication.getAppContext().getContentResolver();
        String[] cols = new String[]{
                MediaStore.Audio.Albums._ID,// integer
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };

        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Audio.Albums.ALBUM + " ASC");
        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int albumIdColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int albumColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int albumArtColumn = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int sizeColumn = musicCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
            do {
                long thisId = musicCursor.getLong(albumIdColumn);
                String thisAlbum = musicCursor.getString(albumColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                musicCursor.getString(albumArtColumn);
                String size = musicCursor.getString(sizeColumn);
                String path = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), thisId).toString();
                // The first row is always added; later rows are added only when containsAlbum
                // finds no album with that name yet.
                if (albums.size() == 0)
                    albums.add(new Album(thisId, thisAlbum, thisArtist, path, size));
                else if (!containsAlbum(albums, thisAlbum)) {
                    albums.add(new Album(thisId, thisAlbum, thisArtist, path, size));
                }
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null)
            musicCursor.close();
        return albums;
    }

    /**
     * Queries artists on the calling thread, then runs a second query per artist to fill art and
     * track count, deduplicates by exact name keeping the first id, and sorts the result by title.
     */
    public ArrayList<Track> loadArtists() {
        ArrayList<Track> artists = new ArrayList<>();
        ContentResolver musicResolver = ExampleApplication.getAppContext().getContentResolver();
        String[] cols = new String[]{
                MediaStore.Audio.Artists._ID,  // integer
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.ARTIST_KEY,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        };

        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int artistIdColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Artists._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Artists.ARTIST);
            int artistKeyColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Artists.ARTIST_KEY);
            int artistAlbumsColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
            int artistTracksColumn = musicCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
            do {
                long thisId = musicCursor.getLong(artistIdColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                musicCursor.getString(artistKeyColumn);
                musicCursor.getString(artistAlbumsColumn);
                musicCursor.getString(artistTracksColumn);
                String artAddress = null;
                String size = null;

                String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

                // Only a positive artist id adds the artist and ".mp3" path conditions to the
                // IS_MUSIC filter.
                if(thisId > 0){
                    selection += " and " + MediaStore.Audio.Media.ARTIST_ID + " = ?" + " and " +
                            MediaStore.Audio.Media.DATA + " LIKE ?";
                }

                Log.d("itemFragment", "id is " + thisId);
                Cursor trackCursor = ExampleApplication.getAppContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{ MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA}, selection,
                        new String[]{String.valueOf(thisId), "%.mp3"}, null);

                // Art comes from the first matching track's album and size is the number of
                // matching tracks, so 12 files give "12"; with no match both stay null.
                if(trackCursor != null && trackCursor.moveToFirst()){
                    long albumId = trackCursor.getLong(trackCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    artAddress = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();
                    size = String.valueOf(trackCursor.getCount());
                }
                if (trackCursor != null)
                    trackCursor.close();

                // Keeps the first artist row for each exact name.
                if (artists.size() == 0)
                    artists.add(new Track(thisId, thisArtist, artAddress, size));
                else if (!containsArtist(artists, thisArtist)) {
                    artists.add(new Track(thisId, thisArtist, artAddress, size));
                }
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null)
            musicCursor.close();
        // Sorts by String.compareTo, which is case-sensitive, so "Zed" comes before "abba".
        Collections.sort(artists, new Comparator<Track>() {
            @Override
            public int compare(Track b1, Track b2)
            {
                int sComp = b1.getTitle().compareTo(b2.getTitle());

                if (sComp != 0)
                {
                    return sComp;
                }
               return 0;
            }
        });
        return artists;
    }

    /**
     * A genre's art and count come from its members whose path ends in .mp3, .wav or .ogg. SQLite
     * LIKE ignores ASCII case, so ".MP3" matches too. Genres are deduplicated by exact name,
     * keeping the first id.
     */
    public ArrayList<Album> loadGenres() {
        seenNames.clear();
        ArrayList<Album> genres = new ArrayList<>();
        ContentResolver musicResolver = ExampleApplication.getAppContext().getContentResolver();
        String[] cols = new String[]{
                MediaStore.Audio.Genres._ID,  // integer
                MediaStore.Audio.Genres.NAME,
                MediaStore.Audio.Genres.NAME,
                MediaStore.Audio.Genres.NAME,
                MediaStore.Audio.Genres.NAME};
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Audio.Genres.NAME + " ASC");
        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int genreIdColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Genres._ID);
            int genreColumn = musicCursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
            do {
                long thisId = musicCursor.getLong(genreIdColumn);
                String thisGenre = musicCursor.getString(genreColumn);
                String artAddress = null;
                String size = null;
                // Members URI of one genre; the query reads each member's album id and path.
                Cursor trackCursor = musicResolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", thisId),
                        new String[]{MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.DATA + " LIKE ? " + "or " + MediaStore.Audio.Media.DATA + " LIKE ? " + "or " +  MediaStore.Audio.Media.DATA + " LIKE ? ",
                        new String[]{"%.mp3", "%.wav", "%.ogg"}, null);
                if (trackCursor != null && trackCursor.moveToFirst()) {
                    long albumId = trackCursor.getLong(trackCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    artAddress = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();
                    size = String.valueOf(trackCursor.getCount());
                }
                if (trackCursor != null)
                    trackCursor.close();
                // Genres use the four-argument Album constructor, which takes no artist.
                if (genres.size() == 0)
                    genres.add(new Album(thisId, thisGenre, artAddress, size));
                else if (!containsAlbum(genres, thisGenre)) {
                    genres.add(new Album(thisId, thisGenre, artAddress, size));
                }
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null)
            musicCursor.close();
        return genres;
    }

    /**
     * Queries playlists on the calling thread, sorted by name, and for each one counts members
     * whose path ends in .mp3, .wav or .ogg, taking art from the first such member's album. A
     * playlist of 5 songs with one .flac file gets count "4", and one with no matches gets null
     * art and count. Names are deduplicated exactly, keeping the first id.
     */
    public ArrayList<AlbumTrack> loadPlaylists() {
        ArrayList<AlbumTrack> playlists = new ArrayList<>();
        ContentResolver musicResolver = ExampleApplication.getAppContext().getContentResolver();
        String[] cols = new String[]{
                MediaStore.Audio.Playlists._ID,  // integer
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.NAME};
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Audio.Playlists.NAME + " ASC");
        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int playlistIdColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Playlists._ID);
            int playlistNameColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Playlists.NAME);
            do {
                long thisId = musicCursor.getLong(playlistIdColumn);
                String thisName = musicCursor.getString(playlistNameColumn);

                String artAddress = null;
                String trackCount = null;
                String[] args = new String[]{MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA};
                Cursor trackCursor = musicResolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", thisId),
                       args, MediaStore.Audio.Media.DATA + " LIKE ? " + "or " + MediaStore.Audio.Media.DATA + " LIKE ? " + "or " +  MediaStore.Audio.Media.DATA + " LIKE ?",
                        new String[]{"%.mp3", "%.wav", "%.ogg"}, null);
                Log.d("ItemFragment", "cursor count : " + trackCursor.getCount());
                if (trackCursor != null && trackCursor.moveToFirst()) {
                    // A failure reading the album id is logged and leaves art and count null for
                    // that playlist.
                    try {
                        long albumId = trackCursor.getLong(trackCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        artAddress = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();
                        trackCount = String.valueOf(trackCursor.getCount());
                    } catch (Exception ex) {
                        Log.e("ItemFragment", ex.getMessage());
                    }
                }
                if (trackCursor != null)
                    trackCursor.close();
                // The first row is always added; later rows only when containsPlaylist finds no
                // playlist with that name yet.
                if (playlists.size() == 0)
                    playlists.add(new AlbumTrack(thisId, thisName, artAddress, trackCount));
                else if (!containsPlaylist(playlists, thisName)) {
                    playlists.add(new AlbumTrack(thisId, thisName, artAddress, trackCount));
                }
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null)
            musicCursor.close();
        return playlists;
    }

    /**
     * Linear, case-sensitive name check shared by loadAlbums and loadGenres.
     */
    boolean containsAlbum(ArrayList<Album> albums, String name) {
        for (Album item : albums) {
            if (item.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear, case-sensitive check against each Track title, used by loadArtists.
     */
    boolean containsArtist(ArrayList<Track> artists, String name) {
        for (Track item : artists) {
            if (item.getTitle().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear, case-sensitive check against each playlist name, used by loadPlaylists.
     */
    boolean containsPlaylist(ArrayList<AlbumTrack> playlists, String name) {
        for (AlbumTrack item : playlists) {
            if (item.getAlbumName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails at attach time when the host does not implement SongActionListener, before any adapter
     * could receive a missing listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("ItemFragment", "onAttach");
        if (activity instanceof SongActionListener) {
            listener = (SongActionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Reads the same keys newInstance wrote; without arguments, items stays null and type stays 0,
     * the all-songs code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ItemFragment", "onCreate");
        if (getArguments() != null) {
            items = (ArrayList<Song>) getArguments().getSerializable("column-count");
            type = getArguments().getInt("type");
        }
    }

    /**
     * The view lookups must come before loadCategory, because the show methods use recyclerView,
     * emptyLayout, emptyText and progressBar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("ItemFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.text_empty_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setHasFixedSize(true);
        loadCategory(type);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("ItemFragment", "onDetach");
        // Drops the reference to the host activity when the fragment detaches.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ItemFragment", "onPause");
    }

    /**
     * For the now-playing view, redraws the rows so changes made to the shared queue while paused
     * appear, then clears the shared refresh flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ItemFragment", "onResume");
        if(type == TYPE_NOW_PLAYING && recyclerView != null && recyclerView.getAdapter() != null){
            recyclerView.getAdapter().notifyDataSetChanged();
            refreshNeeded = false;
        }
    }

    /**
     * Can run before onCreateView, hence the null checks. When the now-playing page becomes
     * visible, it compares the hash codes of the shared queue and the adapter's items: if they are
     * equal it only redraws, otherwise it hands the adapter AppState.songs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "isVisibleToUser : " + isVisibleToUser + " TYPE : " + type);
        if(isVisibleToUser && type == TYPE_NOW_PLAYING && recyclerView != null && recyclerView.getAdapter() != null) {
            NowPlayingAdapter adapter = (NowPlayingAdapter) recyclerView.getAdapter();
            if(AppState.songs.hashCode() == adapter.getItems().hashCode())
                adapter.notifyDataSetChanged();
            else
                adapter.setItems(AppState.songs);
            refreshNeeded = false;
        }
    }
}
