package com.solrotor.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.Locale;

public class AppAudioUtil {

    /**
     * Turns a seek bar progress of 0 to 100 into a position in milliseconds.
     */
    public static int progressToTimer(int progress, int duration) {
        return (int) ((long) progress * duration / 100);
    }

    /**
     * Turns a position into a progress of 0 to 100; 0 while the duration is unknown.
     */
    public static int getProgressPercentage(int position, int duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) ((long) position * 100 / duration);
    }

    /**
     * Gives "m:ss", e.g. 125000 ms gives "2:05".
     */
    public static String msToMinutesWithSec(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Gives whole minutes, rounded to the nearest one.
     */
    public static String msToMinutes(long ms) {
        return Long.toString((ms + 30000) / 60000);
    }

    /**
     * The album's art from MediaStore, or null when it has none.
     */
    public static Bitmap getAlbumArt(Context context, long albumId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Audio.Albums.ALBUM_ART }, MediaStore.Audio.Albums._ID + " = ?",
            new String[] { String.valueOf(albumId) }, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path != null ? BitmapFactory.decodeFile(path) : null;
    }
}
