/*
 * Holds one track's id, title, artist and file path, set by the constructor and read through
 * getters.
 */
package com.bradelin.volumebasebooster.model;

public class Track{
    String title;
    String artist;
    long trackId;
    String path;

    /**
     * Argument order is id, title, artist, then path.
     */
    public Track(long trackId, String title, String artist,String path) {
        this.trackId = trackId;
        this.title = title;
        this.artist = artist;
        this.path = path;
    }

    public String getArtist() { return artist;}

    public long getTrackId() {
        return trackId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
