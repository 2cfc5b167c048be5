/*
 * Serializable pairing of a playlist name with its list of songs.
 */
package com.bradelin.volumebasebooster.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.bradelin.volumebasebooster.Song;

public class Playlist  implements Serializable {

    String name;
    ArrayList<Song> songs;

    public Playlist(String name, ArrayList<Song> songs){
        this.name=name;
        this.songs=songs;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same list that was passed to the constructor, so changes made through either
     * reference are shared.
     */
    public ArrayList<Song> getSongs() {
        return songs;
    }
}
