package com.solrotor.app.utils;

import com.solrotor.app.MainApplication;
import com.solrotor.app.database.FavoriteExecutor;

public class AppDatabase {

    /**
     * How many rows of the app's playlists hold songs of this album.
     */
    public static int getAlbumAudioCount(long albumId) {
        return FavoriteExecutor.getAudioCount(MainApplication.getAppInstance().getSQLiteInstance(), albumId);
    }
}
