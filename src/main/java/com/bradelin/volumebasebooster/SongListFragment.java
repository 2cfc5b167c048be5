/*
 * Shows the songs of one album, artist, genre or playlist in a vertical RecyclerView. newInstance
 * stores a source id, a source kind and a song list as arguments; onCreate reads them back, and
 * onViewCreated replaces the list by querying MediaStore for that kind, then builds a
 * SongListAdapter that is given the host's SongListener. Each loader keeps only files whose
 * extension is mp3, wav or ogg and numbers the kept songs 0, 1, 2 and so on in cursor order.
 * Playlist views also get an ItemTouchHelper for drag reordering, and the fragment offers dialogs
 * to add a song to an existing or new playlist.
 */
package com.bradelin.volumebasebooster;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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

import com.bradelin.volumebasebooster.adapter.SongListAdapter;
import com.bradelin.volumebasebooster.b.DragStartListener;
import com.bradelin.volumebasebooster.b.ItemTouchCallback;
import com.bradelin.volumebasebooster.b.SongListener;
import com.bradelin.volumebasebooster.model.AlbumTrack;

import java.util.ArrayList;

public class SongListFragment extends Fragment implements DragStartListener {

    /**
     * For the album and artist loaders, an id of 0 or less means no filter, so every music file is
     * listed.
     */
    int sourceId;
    /**
     * Chooses the loader in onViewCreated and is also passed to the adapter.
     */
    int sourceType;
    /**
     * Starts as the argument list, then is replaced by the loader result in onViewCreated;
     * removeSong edits it in place.
     */
    private ArrayList<Song> songs = null;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach from the host activity and handed to every adapter this fragment creates.
     */
    private SongListener listener;
    ContentResolver contentResolver;
    /**
     * Created only when sourceType is 4, and stays null for the other kinds.
     */
    private ItemTouchHelper touchHelper;


    public SongListFragment() {
        // Required empty public constructor
    }


    /**
     * id is the album, artist, genre or playlist id; type is the source kind (1 to 4).
     */
    public static SongListFragment newInstance(int id, int type, ArrayList<Song> arr) {
        // The list travels as a Serializable argument; for kinds 1 to 4 onViewCreated discards it
        // and queries MediaStore instead.
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("type", type);
        args.putSerializable("arr", arr);
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Reads every music file, or only one album's files when album is above 0, sorted by title,
     * and keeps the mp3, wav and ogg ones.
     */
    public ArrayList<Song> loadSongsByAlbum(int album, Context context) {

        ArrayList<Song> songs = new ArrayList<>();

        // Rows whose is_music flag is 0 are left out.
        String selection = "is_music" + " != 0";

        if (album > 0) {
            // The album id is bound through the ? placeholder, and the argument array below is
            // only supplied when this placeholder exists, so the two always match.
            selection += " and " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
        }

        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        // A null projection returns all columns, which the album name and album id lookups below
        // rely on.
        Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, album > 0 ? new String[]{String.valueOf(album)} : null, sortOrder);


        // A null cursor or an empty result skips the loop and returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            int songCursor = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleCursor = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistCursor = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int songData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int songDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);


            int i = 0;
            do {
                long thisId = cursor.getLong(songCursor);
                String thisTitle = cursor.getString(titleCursor);
                String thisArtist = cursor.getString(artistCursor);
                String thisData = cursor.getString(songData);
                // Duration is read as text, so Song receives the milliseconds value as a string.
                String duration = cursor.getString(songDuration);


                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri ContentUri = ContentUris.withAppendedId(sArtworkUri, albumId);


                // The extension is whatever follows the last dot: "/music/a.MP3" gives "MP3",
                // which the case-insensitive check accepts. A path with no dot gives lastIndexOf
                // -1, so substring(0) is the whole path, which is then rejected unless it equals
                // an accepted extension.
                String storedFile = thisData.substring(thisData.lastIndexOf(".") + 1);


                if (storedFile.equalsIgnoreCase("mp3") || storedFile.equalsIgnoreCase("wav") || storedFile.equalsIgnoreCase("ogg")) {
                    // i advances only for accepted files, so positions stay contiguous: for a.mp3,
                    // b.flac, c.ogg the kept songs get 0 and 1.
                    songs.add(new Song(thisId, thisTitle, thisArtist, thisData, duration, ContentUri.toString(), i, albumName));

                    i++;
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        Log.d("SecondActivity", "size : " + songs.size());
        return songs;
    }

    /**
     * position must lie inside the list, or remove throws. When the view exists but has no
     * adapter, a new adapter is built over the shortened list; when the view has not been created,
     * only the list changes. A null or empty list is left alone and only logged.
     */
    public void removeSong(int position) {
        if (songs != null && songs.size() > 0) {
            songs.remove(position);

            if (recyclerView == null) {
                Log.d("SecondActivity", "recyclerview is null");
            } else {
                if (recyclerView.getAdapter() == null) {
                    Log.d("SecondActivity", "recycler view adappter is null");
                    recyclerView.setAdapter(new SongListAdapter(getActivity(), songs, listener, this, sourceType));
                } else {
                    recyclerView.getAdapter().notifyDataSetChanged();

                }

            }

        } else {
            Log.d("SecondActivity", "songlist is null");
        }
    }

    //touch helper listener method
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // touchHelper exists only in the playlist view (sourceType 4), where onViewCreated
        // creates it.
        touchHelper.startDrag(viewHolder);
    }

    /*displays a dialog to choose a playlist to add the song to*/
    public void showPlaylistDialog(final Song song) {
        final ArrayList<AlbumTrack> list = loadPlaylists();
        ArrayList<String> arr = new ArrayList<>();
        // Names are copied in loadPlaylists order, so the dialog index which maps straight to
        // list.get(which).
        for (int i = 0; i < list.size(); i++) {

            arr.add(list.get(i).getAlbumName());
        }

        new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                .setTitle(R.string.choose_one)
                .setSingleChoiceItems(new ArrayAdapter<>(getActivity(), R.layout.textview, R.id.tv, arr), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss(); //dismiss the dialog
                        Log.d("ItemFragment", "selected position : " + which);
                        ArrayList<Song> sl = new ArrayList<>();
                        sl.add(song);
                        // The playlist id is narrowed from long to int for this call.
                        ItemFragment.addToPlaylist(getActivity(), song.getId(), (int) list.get(which).getAlbumId());
                    }
                })
                .setPositiveButton(R.string.create_playlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        SongAndCats.showCreatePlaylistDialog(getActivity(), song);
                    }
                })
                .show();
    }

    /*checks if a playlist with the given name is already in the list*/
    boolean containsPlaylist(ArrayList<AlbumTrack> playlists, String name) {
        boolean result = false;
        for (AlbumTrack track : playlists) {
            if (track.getAlbumName().equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /*loads all the playlists, skipping playlists whose name is already listed*/
    public ArrayList<AlbumTrack> loadPlaylists() {
        ArrayList<AlbumTrack> arr = new ArrayList<>();
        ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();


        String columns[] = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.NAME};

        Cursor cursor = contentResolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Audio.Playlists.NAME + " ASC");


        if (cursor != null && cursor.moveToFirst()) {

            int playlistId = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
            int playlistName = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);

            int i = 0;

            do {
                long pId = cursor.getLong(playlistId);
                String pName = cursor.getString(playlistName);
                String pCover = null, numTracks = null;

                String mediaColumns[] = new String[]{MediaStore.Audio.Playlists.Members.ALBUM_ID, MediaStore.Audio.Playlists.Members.DATA};
                String mediaSelection = MediaStore.Audio.Playlists.Members.DATA + " LIKE ?";
                // The leading % matches any path, so only the ending ".mp3" decides the match.
                String mediaPattern[] = new String[]{"%" + ".mp3"};
                Cursor mediaCursor = contentResolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", pId), mediaColumns, mediaSelection, mediaPattern, null);


                Log.d("ItemFragment", "cursor count : " + mediaCursor.getCount());

                if (mediaCursor != null && mediaCursor.moveToFirst()) {
                    try {
                        int songAlbumPic = mediaCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID);

                        // The cover comes only from the album of the first matching member.
                        long albumId = mediaCursor.getLong(songAlbumPic);

                        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                        Uri ContentUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                        pCover = ContentUri.toString();


                        // Counts only the .mp3 members, so a playlist with three mp3 files and two
                        // ogg files reports "3".
                        numTracks = String.valueOf(mediaCursor.getCount());
                    } catch (Exception e) {
                        Log.e("ItemFragment", e.getMessage());
                    }


                }
                mediaCursor.close();
                // Later playlists are added only if no earlier entry has the same name, so among
                // duplicate names the first one the cursor returns, with its id, is kept.
                if (arr.size() == 0) {
                    arr.add(new AlbumTrack(pId, pName, pCover, numTracks));
                } else {
                    if (!containsPlaylist(arr, pName)) {
                        arr.add(new AlbumTrack(pId, pName, pCover, numTracks));
                    }
                }

                i++;

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return arr;
    }

    /**
     * Same steps as loadSongsByAlbum, but it filters on the artist id and gives no sort order, so
     * songs and their positions follow the provider's default row order.
     */
    public ArrayList<Song> loadSongsByArtist(int artistId, Context context) {
        ArrayList<Song> songs = new ArrayList<>();


        String selection = "is_music" + " != 0";
        if (artistId > 0) {
            selection += " and " + MediaStore.Audio.Media.ARTIST_ID + " = ?";
        }

        // Arguments are supplied only when the selection contains the ? placeholder; with artistId
        // 0 or less both are left out and every music file is read.
        String[] selectionArgs = artistId > 0 ? new String[]{String.valueOf(artistId)} : null;
        Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);


        if (cursor != null && cursor.moveToFirst()) {
            int songCursor = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleCursor = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistCursor = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int songData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int songDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);


            int i = 0;
            do {
                long thisId = cursor.getLong(songCursor);
                String thisTitle = cursor.getString(titleCursor);
                String thisArtist = cursor.getString(artistCursor);
                String thisData = cursor.getString(songData);
                String duration = cursor.getString(songDuration);

                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri ContentUri = ContentUris.withAppendedId(sArtworkUri, albumId);


                String storedFile = thisData.substring(thisData.lastIndexOf(".") + 1);


                if (storedFile.equalsIgnoreCase("mp3") || storedFile.equalsIgnoreCase("wav") || storedFile.equalsIgnoreCase("ogg")) {
                    songs.add(new Song(thisId, thisTitle, thisArtist, thisData, duration, ContentUri.toString(), i, albumName));

                    i++;
                }
            }

            while (cursor.moveToNext());

        }
        if (cursor != null)
            cursor.close();

        Log.d("SecondActivity", "size : " + songs.size());
        return songs;
    }

    /**
     * Reads the members of one genre through the genre members URI, sorted by title. No selection
     * is passed to the query, so every member row is read and only the extension check below
     * filters them.
     */
    public ArrayList<Song> loadSongsByGenre(int genreId, Context context) {
        ArrayList<Song> songs = new ArrayList<>();


        String selection = "is_music != 0";
        if (genreId > 0) {
            selection += " and " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
        }

        // The genre id is part of the URI rather than a selection argument; a null cursor or a
        // genre with no members gives an empty list.
        Uri allSongsUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);

        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";


        Cursor cursor = context.getContentResolver().query(allSongsUri, null, null, null, sortOrder);


        if (cursor != null && cursor.moveToFirst()) {
            // Song fields come from the Genres.Members column names, while album name and album id
            // are looked up on the same cursor by their Media column names.
            int songCursor = cursor.getColumnIndex(MediaStore.Audio.Genres.Members._ID);
            int titleCursor = cursor.getColumnIndex(MediaStore.Audio.Genres.Members.TITLE);
            int artistCursor = cursor.getColumnIndex(MediaStore.Audio.Genres.Members.ARTIST);
            int songData = cursor.getColumnIndex(MediaStore.Audio.Genres.Members.DATA);
            int songDuration = cursor.getColumnIndex(MediaStore.Audio.Genres.Members.DURATION);


            int i = 0;
            do {
                long thisId = cursor.getLong(songCursor);
                String thisTitle = cursor.getString(titleCursor);
                String thisArtist = cursor.getString(artistCursor);
                String thisData = cursor.getString(songData);
                String duration = cursor.getString(songDuration);


                String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                Uri ContentUri = ContentUris.withAppendedId(sArtworkUri, albumId);


                String storedFile = thisData.substring(thisData.lastIndexOf(".") + 1);


                if (storedFile.equalsIgnoreCase("mp3") || storedFile.equalsIgnoreCase("wav") || storedFile.equalsIgnoreCase("ogg")) {
                    songs.add(new Song(thisId, thisTitle, thisArtist, thisData, duration, ContentUri.toString(), i, albumName));

                    i++;
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        Log.d("SecondActivity", "size : " + songs.size());
        return songs;
    }

    /**
     * Redraws the rows from the adapter's current data without querying MediaStore again, and does
     * nothing before the view and adapter exist.
     */
    public void refreshList() {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Works in two steps: it reads the audio ids of the playlist's members, then looks up each id
     * in the media table for title, artist, album, duration, path and album id. Members whose
     * media row no longer exists are skipped, as are files that are not mp3, wav or ogg. Songs
     * follow the order of the members cursor, which is given no sort order.
     */
    public ArrayList<Song> loadPlaylistSongs(int playlistId, Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();

        String[] columns = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID};


        // Only the AUDIO_ID column is requested, because every other field comes from the
        // per-member query below.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), columns, null, null, null);

        Log.d("SecondActivity", "cursor count : " + cursor.getCount());

        if (cursor != null && cursor.moveToFirst()) {
            int i = 0;
            do {
                long audio_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] cols = new String[]{MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID};
                // Each lookup matches one media row by its _ID, with the id bound as a string
                // argument.
                String where = MediaStore.Audio.Media._ID + "=?";

                String[] selectionArg = new String[]{audio_id + ""};
                String sOrderBy = null;
                Cursor mediaCursor = context.getContentResolver().query(uri, cols, where, selectionArg, sOrderBy);
                Log.d("SecondActivity", "second cursor count : " + mediaCursor.getCount() + " and Audio id : " + audio_id);

                int count = mediaCursor.getCount();
                // A member whose audio row is gone returns a count of 0 and is skipped without
                // using a position.
                if (count > 0 && mediaCursor.moveToFirst()) {
                    int titleCursor = mediaCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int albumCursor = mediaCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int artistCursor = mediaCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int songData = mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int songDuration = mediaCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int songCursor = mediaCursor.getColumnIndex(MediaStore.Audio.Media._ID);


                    String thisTitle = mediaCursor.getString(titleCursor);
                    String albumName = mediaCursor.getString(albumCursor);
                    String thisArtist = mediaCursor.getString(artistCursor);
                    String thisData = mediaCursor.getString(songData);
                    String duration = mediaCursor.getString(songDuration);
                    long songid = mediaCursor.getLong(songCursor);
                    Log.d("SecondActivity", "song id : " + songid);

                    long albumId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri ContentUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                    String storedFile = thisData.substring(thisData.lastIndexOf(".") + 1);
                    if (storedFile.equalsIgnoreCase("mp3") || storedFile.equalsIgnoreCase("wav") || storedFile.equalsIgnoreCase("ogg")) {
                        // i counts only accepted songs, so positions run 0 to n-1 in playlist
                        // member order.
                        songs.add(new Song(songid, thisTitle, thisArtist, thisData, duration, ContentUri.toString(), i, albumName));

                        i++;
                    }


                }
                mediaCursor.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("SecondActivity", "size : " + songs.size());
        return songs;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof SongListener) {
            listener = (SongListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sourceId and sourceType stay 0 and songs stays null; kind 0 matches
        // no loader.
        if (getArguments() != null) {
            sourceId = getArguments().getInt("id");
            sourceType = getArguments().getInt("type");
            songs = (ArrayList<Song>) getArguments().getSerializable("arr");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

// Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the contentResolver field from the application context; each loader gets its own
        // resolver from the context passed to it.
        contentResolver = getActivity().getApplicationContext().getContentResolver();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // 1: album, 2: artist, 3: genre, 4: playlist
        switch (sourceType) {
            case 1:
                songs = loadSongsByAlbum(sourceId, getActivity());
                break;
            case 2:
                songs = loadSongsByArtist(sourceId, getActivity());
                break;
            case 3:
                songs = loadSongsByGenre(sourceId, getActivity());
                break;
            case 4:
                songs = loadPlaylistSongs(sourceId, getActivity());
                break;
        }
        // For a kind outside 1 to 4 no case runs, so songs is still the list passed to
        // newInstance, or null if there were no arguments.
        recyclerView.setHasFixedSize(true);
        SongListAdapter adapter = new SongListAdapter(getActivity(), songs, listener, this, sourceType);


        // Drag reordering is set up only for playlists (sourceType 4). The adapter is set before
        // the touch helper is attached to the view.
        if (sourceType == 4) {
            recyclerView.setAdapter(adapter);
            // The callback wraps the same adapter that was just set on the view.
            ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter, true); //instantiate our item touch helper callback
            touchHelper = new ItemTouchHelper(callback); //attach it to the helper
            touchHelper.attachToRecyclerView(recyclerView);
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

}
