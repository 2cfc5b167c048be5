/*
 * Holds one album or genre, with every field set once by a constructor and read back through
 * getters.
 */
package com.bradelin.volumebasebooster.model;

import java.io.Serializable;

/**
 * An album (with its artist) or a genre (without one), with its art URI and song count.
 */
public class Album implements Serializable {

    private long id;
    private String name;
    private String artist;
    private String albumArt;
    /**
     * The song count is kept as the String it was given, not as a parsed number.
     */
    private String songCount;

    public Album(long id, String name, String artist, String albumArt, String songCount) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.albumArt = albumArt;
        this.songCount = songCount;
    }

    public Album(long id, String name, String albumArt, String songCount) {
        // This form leaves artist null.
        this(id, name, null, albumArt, songCount);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * It returns the same name as getName.
     */
    public String getTitle() {
        return name;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public String getSongCount() {
        return songCount;
    }
}
