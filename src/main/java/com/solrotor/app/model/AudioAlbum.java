/*
 * Plain mutable holder of one album's data, with every field set separately through its setter.
 * Nothing is checked or derived, so numberSongs and the size of songs can differ unless the caller
 * keeps them equal.
 */
package com.solrotor.app.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One album from MediaStore with its songs, and DBAudioCount, the number of its songs held by the
 * app's playlists.
 */
public class AudioAlbum {

    private long id;
    private String title;
    private String artist;
    private String firstYear;
    private String lastYear;
    /**
     * songs is null until setSongs is called, and getSongs returns that same list, not a copy, so
     * changes through either side are shared.
     */
    private List<AudioDetail> songs;
    private int numberSongs;
    /**
     * Stays 0 until setDBAudioCount is called, so 0 cannot tell an album with no playlist rows
     * from one that has not been counted yet.
     */
    private int DBAudioCount;
    private Bitmap art;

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

    public String getFirstYear() {
        return firstYear;
    }

    public void setFirstYear(String firstYear) {
        this.firstYear = firstYear;
    }

    public void setLastYear(String lastYear) {
        this.lastYear = lastYear;
    }

    public List<AudioDetail> getSongs() {
        return songs;
    }

    public void setSongs(List<AudioDetail> songs) {
        this.songs = songs;
    }

    public int getNumberSongs() {
        return numberSongs;
    }

    public void setNumberSongs(int numberSongs) {
        this.numberSongs = numberSongs;
    }

    public int getDBAudioCount() {
        return DBAudioCount;
    }

    public void setDBAudioCount(int DBAudioCount) {
        this.DBAudioCount = DBAudioCount;
    }

    public void setArt(Bitmap art) {
        this.art = art;
    }
}
