/*
 * Callbacks from the list adapters to their host; PlaylistAdapter calls onPlaylistSongClicked on a
 * row tap and onPlaylistDeleted after a confirmed delete.
 */
package com.bradelin.volumebasebooster.b;

import android.view.View;

import com.bradelin.volumebasebooster.Song;
import com.bradelin.volumebasebooster.model.Album;
import com.bradelin.volumebasebooster.model.AlbumTrack;
import com.bradelin.volumebasebooster.model.Playlist;
import com.bradelin.volumebasebooster.model.Track;

import java.util.List;

public interface SongActionListener {
    void onSongPlayed(Song song, int position, int mode, List<Song> songs);

    void onQueueSongClicked(Song song, int position, int mode, List<Song> songs);

    void onQueueSongRemoved(Song song, boolean filtered);

    void onSongMenuClicked(View anchor, Song song, int position, int mode);

    void onSongsUpdated(List<Song> songs);

    void onAlbumClicked(Album album, int type);

    void onFolderClicked(Playlist playlist, int type);

    void onArtistClicked(Track track, int type);

    /**
     * type is the adapter's constructor value, not the clicked row.
     */
    void onPlaylistSongClicked(AlbumTrack albumTrack, int type, List<AlbumTrack> playlists);

    /**
     * playlistId is the removed item's album id, and size is the number of items left afterwards.
     */
    void onPlaylistDeleted(long playlistId, int size);
}
