package com.bradelin.volumebasebooster.model;

public class AlbumTrack {
    String albumName;
    String artist;
    long albumId;
    String path;

    /**
     * The title argument becomes the album name, and albumId is stored as given.
     */
    public AlbumTrack(long albumId, String title, String artist,String path) {
        this.albumId = albumId;
        this.albumName = title;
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
