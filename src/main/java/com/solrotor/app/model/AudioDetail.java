/*
 * Mutable record of one song, filled field by field through its setters. The same type carries
 * songs read from MediaStore and rows of a playlist. playlistName is null until it is set, as in
 * the test helper song(...), which leaves it null when passed null.
 */
package com.solrotor.app.model;

import android.graphics.Bitmap;

/**
 * One song, as read from MediaStore or from a playlist of the app database. The duration is in
 * milliseconds, as MediaStore gives it.
 */
public class AudioDetail {

    private long id;
    private String title;
    private String artist;
    private String album;
    /**
     * Holds the value that AppAudioUtil.getAlbumArt matches against the MediaStore album _ID to
     * find this song's art.
     */
    private long albumId;
    /**
     * msToMinutesWithSec turns this into m:ss. For example, 201000 is 201 seconds, which gives
     * "3:21", the text the dashboard test expects.
     */
    private long duration;
    private String absolutePath;
    private String genre;
    private String playlistName;
    private Bitmap albumArt;
    private boolean favorite;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(Bitmap albumArt) {
        this.albumArt = albumArt;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
