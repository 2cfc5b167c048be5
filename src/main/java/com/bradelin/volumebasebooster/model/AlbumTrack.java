/*
 * Holds one album's id, name, artist and file path, given to the constructor and read back through
 * getters.
 */
package com.bradelin.volumebasebooster.model;

public class AlbumTrack {
    String albumName;
    String artist;
    long albumId;
    String path;

    /**
     * Argument order is id, name, artist, then path.
     */
    public AlbumTrack(long albumId, String albumName, String artist,String path) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artist = artist;
        this.path = path;
    }

    public String getArtist() { return artist;}

    public String getPath() {
        return path;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumId() {
        return albumId;
    }
}
