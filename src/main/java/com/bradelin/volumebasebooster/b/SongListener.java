/*
 * Callbacks SongListAdapter makes to its host for row taps, menu taps, final swipe removals and an
 * empty starting list.
 */
package com.bradelin.volumebasebooster.b;

import android.view.View;

import com.bradelin.volumebasebooster.Song;

import java.util.List;

public interface SongListener {

    void onSongDismissed(Song song);

    void onSongMenuClicked(View anchor, Song song, int position);

    void onSongPlayed(Song song, int position, int mode, List<Song> songs);

    void onDataChanged();
}
