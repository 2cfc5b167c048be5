/*
 * Shows the songs of one album, artist, genre, playlist or folder passed in by intent, and turns
 * taps on them into playback through the shared AppState queue and MusicService statics. onCreate
 * reads the extras and hosts a SongListFragment tagged second_frag, which calls back through
 * SongListener for plays, menu taps, dismissals and data changes. Each play path copies a song
 * list into AppState.songs and records where it came from in AppState and SharedPreferences. It
 * then sets MusicService.currentIndex and playbackState, starts playback, and refreshes the
 * current URI and the notification in that order.
 */
package com.bradelin.volumebasebooster;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bradelin.volumebasebooster.adapter.SongListAdapter;
import com.bradelin.volumebasebooster.b.SongListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SecondActivity extends AppCompatActivity implements SongListener {

    /**
     * Song held between the create-playlist menu choice and openPlaylistDialog, which hands it to
     * the dialog.
     */
    private Song selectedSong;
    private final String logTag = "SecondActivity";
    final int requestCode = 2;
    /**
     * Id of the collection from the intent extra id; for playlists it is the MediaStore playlist
     * id used when deleting members.
     */
    private int itemId;
    /**
     * Kind of collection from the intent extra type: 1 album, 2 artist, 3 genre, 4 playlist, 6
     * folder, as mapped to titles in onCreate. It picks the popup menu and is saved as the playing
     * source.
     */
    private int contentType;
    private ArrayList<Song> songs;
    SharedPreferences prefs;

    /**
     * Deletes the member row whose audio id equals songId from playlist playlistId on the external
     * volume, then sets AppState.firstLaunch to true. The assert is only evaluated when assertions
     * are enabled at runtime.
     */
    public static void deleteAudioFromPlaylist(ContentResolver resolver, int songId, int playlistId) {
        Log.v("made it to remove ", "" + songId);
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        resolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + songId, null);
        assert !AppState.firstLaunch;
        AppState.firstLaunch = true;
    }

    /**
     * Starts the track at position in AppState.songs, which callers must fill first; the song
     * parameter is not read here.
     */
    private void playTrack(Song song, int position) {
        Log.d(logTag, "onListFragmentInteraction");
        MusicService.currentIndex = position;
        MusicService.playbackState = MusicService.PlaybackState.play;
        AppState.musicService.startPlayback();
        updateCurrentUri();
        AppState.musicService.updateNotification();
        // When shuffle is on, the queue is shuffled after playback starts and the index is moved
        // to wherever the playing song landed. For example, a song at 3 that moves to 7 makes
        // currentIndex 7, so the index still names the playing song.
        if (MusicService.shuffle) {
            Song playingSong = AppState.songs.get(position);
            long seed = System.nanoTime();
            Collections.shuffle(AppState.songs, new Random(seed));
            MusicService.currentIndex = AppState.songs.indexOf(playingSong);
        }
    }

    /**
     * Plays AppState.songs from its first entry; onOptionsItemSelected fills the queue before
     * calling this.
     */
    private void playAll() {
        MusicService.currentIndex = 0;
        MusicService.playbackState = MusicService.PlaybackState.play;
        AppState.musicService.startPlayback();
        updateCurrentUri();
        AppState.musicService.updateNotification();

        AppState.currentlyPlayingFrom = contentType;
        // commit writes synchronously, so the source type and item id are stored before the list
        // refresh below.
        prefs.edit()
                .putInt(getString(R.string.currently_playing_from), contentType)
                .putInt("id", itemId).commit();
        SongListFragment songListFragment = (SongListFragment) getSupportFragmentManager().findFragmentByTag("second_frag");
        if (songListFragment != null) {
            songListFragment.refreshList();
        }
    }

    /**
     * Points MusicService.currentUri at the path of the song at currentIndex. Any failure, such as
     * an index outside the queue, is swallowed and leaves the previous URI.
     */
    public void updateCurrentUri() {
        try {
            MusicService.currentUri = Uri.parse(AppState.songs.get(MusicService.currentIndex).getPath());
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSongMenuClicked(View v, final Song song, final int position) {
        Log.d(logTag, "onPopUpShow");
        final SongListFragment songFragment = (SongListFragment) getSupportFragmentManager().findFragmentByTag("second_frag");
        PopupMenu popup = new PopupMenu(this, v);
        // Type 4 is a playlist, whose menu offers removal; every other type gets the add and
        // create menu.
        if (contentType == 4) {
            popup.getMenuInflater().inflate(R.menu.popup_second, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean retVal = true;
                    switch (item.getItemId()) {
                        case R.id.remove:
                            // Removes the song from the MediaStore playlist first and then from
                            // the fragment's list at the same position, so the screen matches the
                            // stored playlist.
                            SecondActivity.deleteAudioFromPlaylist(getApplicationContext().getContentResolver(), (int) song.getId(), itemId);
                            if (songFragment != null) {
                                songFragment.removeSong(position);
                            }
                            break;
                        default:
                            retVal = false;
                    }
                    return retVal;
                }
            });
        } else {
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean retVal = true;
                    switch (item.getItemId()) {
                        case R.id.add_to_now_playing:
                            // Duplicates are refused by id, so a song already in the queue only
                            // shows the not-added toast.
                            if (!containsSongId(AppState.songs, song.getId())) {
                                AppState.songs.add(song);
                                Toast.makeText(SecondActivity.this, R.string.added_successfully, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SecondActivity.this, R.string.not_added, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.add_to_playlist:
                            songFragment.showPlaylistDialog(song);
                            break;
                        case R.id.create_playlist:
                            // Stored because openPlaylistDialog takes no song argument.
                            selectedSong = song;
                            openPlaylistDialog();
                            break;
                        default:
                            retVal = false;
                    }
                    return retVal;
                }
            });
        }
        popup.show();
    }

    /**
     * A dismissed row is deleted from playlist itemId, whatever the content type.
     */
    @Override
    public void onSongDismissed(Song song) {
        deleteAudioFromPlaylist(getContentResolver(), (int) song.getId(), itemId);
    }

    /**
     * Replaces the whole queue with the fragment's list and plays the tapped position. Nothing
     * happens unless the second_frag fragment is found, and mode is only logged.
     */
    @Override
    public void onSongPlayed(Song song, int position, int mode, List<Song> list) {
        Log.d(logTag, "onListFragmentInteraction " + mode + " CURRENTLY_PLAYING_FROM " + AppState.currentlyPlayingFrom);
        SongListFragment songListFragment = (SongListFragment) getSupportFragmentManager().findFragmentByTag("second_frag");
        if (songListFragment != null) {
            AppState.songs.clear();
            AppState.songs.addAll(list);

            AppState.currentlyPlayingFrom = this.contentType;
            // Saves the tapped song's id under audio_id alongside the source type and item id.
            prefs.edit()
                    .putInt(getString(R.string.currently_playing_from), this.contentType)
                    .putInt("id", itemId)
                    .putLong("audio_id", song.getId()).commit();
            MusicService.currentIndex = position;
            playTrack(song, position);
        }
        Log.d(logTag, "onListFragmentInteraction " + mode + " CURRENTLY_PLAYING_FROM " + AppState.currentlyPlayingFrom);
    }

    /**
     * Linear scan comparing ids; an empty list gives false.
     */
    boolean containsSongId(ArrayList<Song> list, long value) {
        for (Song song : list) {
            if (song.getId() == value) {
                return true;
            }
        }
        return false;
    }


    /**
     * Clears optionsEnabled and rebuilds the menu, which runs onPrepareOptionsMenu and disables
     * its first item.
     */
    @Override
    public void onDataChanged() {

        optionsEnabled = false;
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        prefs = getSharedPreferences(getString(R.string.shared_pref), MODE_PRIVATE);

        Intent intent = getIntent();
        // Missing id or type extras default to 0. Types with no case below, such as 0 or 5, leave
        // the toolbar title as it is.
        itemId = intent.getIntExtra("id", 0);

        contentType = intent.getIntExtra("type", 0);
        // The arr extra must hold a serializable ArrayList of Song; it is passed to the fragment
        // as the list to show.
        songs = (ArrayList<Song>) getIntent().getExtras().getSerializable("arr");
        String title = getIntent().getStringExtra("title");

        switch (contentType) {
            case 1:
                getSupportActionBar().setTitle(R.string.album);
                getSupportActionBar().setSubtitle(title);
                break;
            case 2:
                getSupportActionBar().setTitle(R.string.artist);
                getSupportActionBar().setSubtitle(title);
                break;
            case 3:
                getSupportActionBar().setTitle(R.string.genere);
                getSupportActionBar().setSubtitle(title);
                break;
            case 4:
                getSupportActionBar().setTitle(R.string.playlist);
                getSupportActionBar().setSubtitle(title);
                break;
            case 6:
                getSupportActionBar().setTitle(R.string.folder);
                getSupportActionBar().setSubtitle(title);
                break;
            default:
                break;
        }
        Log.d(logTag, "id is : " + itemId);
        SongListFragment songListFragment = SongListFragment.newInstance(itemId, contentType, songs);
        // The "second_frag" tag is how the menu, popup and playback handlers find this fragment
        // later. A recreated activity gets it back from the fragment manager, so it is added once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, songListFragment, "second_frag")
                    .commit();

    }

    /**
     * Opens the create-playlist dialog for selectedSong, which the popup handler sets just before.
     */
    public void openPlaylistDialog() {
        Log.d(logTag, "permission granted automatically");
        SongAndCats.showCreatePlaylistDialog(this, selectedSong);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.second, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal;

        // Play all copies the songs currently held by the fragment's adapter into the queue, then
        // plays from index 0.
        if (item.getItemId() == R.id.play_all) {
            Log.d(logTag, "PLAY ALL CLICKED");
            SongListFragment songListFragment = (SongListFragment) getSupportFragmentManager().findFragmentByTag("second_frag");
            if (songListFragment != null) {
                AppState.songs.clear();
                AppState.songs.addAll(((SongListAdapter) songListFragment.getRecyclerView().getAdapter()).getSongs());
                playAll();
                AppState.currentlyPlayingFrom = contentType;
            }
            retVal = true;
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Enabled state for the first options item, read in onPrepareOptionsMenu.
     */
    boolean optionsEnabled = true;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // getItem(0) is the first item of the second menu resource, so that resource must keep at
        // least one item.
        MenuItem item = menu.getItem(0);
        item.setEnabled(optionsEnabled);
        return true;
    }
}
