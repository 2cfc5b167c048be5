/*
 * Holds one track's fields, set once by the constructor and only read back through getters, so a
 * Song never changes after it is built. Every field is a primitive or a String, which keeps the
 * whole object serializable when a list of songs goes into a Bundle.
 */
package com.bradelin.volumebasebooster;

import java.io.Serializable;

/**
 * One track of the device's media library. Lists of songs are put into Bundles, hence
 * Serializable. The album-art URI string is served under three getter names.
 */
public class Song implements Serializable {

    private long id;
    private String title;
    private String artist;
    private String path;
    /**
     * The duration is kept as the String it was given; callers that need a number must parse it.
     */
    private String duration;
    private String albumArt;
    private int position;
    private String album;

    public Song(long id, String title, String artist, String path, String duration, String albumArt, int position, String album) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.duration = duration;
        this.albumArt = albumArt;
        this.position = position;
        this.album = album;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public String getAlbumArtUri() {
        return albumArt;
    }

    /**
     * This returns the album-art string too, not the file location, which getPath gives.
     */
    public String getUri() {
        return albumArt;
    }

    public String getAlbum() {
        return album;
    }

    public int getPosition() {
        return position;
    }
}
