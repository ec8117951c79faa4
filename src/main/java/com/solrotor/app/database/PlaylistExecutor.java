package com.solrotor.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrotor.app.database.FavoriteContract.FavoriteEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the PLAYLIST table. The caller owns the database.
 */
public class PlaylistExecutor {
    private PlaylistExecutor() {
    }

    public static long add(SQLiteDatabase argSQLiteDatabase, String playlistName) {

        ContentValues values = new ContentValues();
        values.put(FavoriteEntry.COLUMN_PLAYLIST_NAME, playlistName);

        // PLAYLIST_NAME has no uniqueness rule, so an existing name gets a second row. Returns -1
        // on failure.
        long rowId = argSQLiteDatabase.insert(FavoriteEntry.PLAYLIST_TABLE_NAME, null, values);
        return rowId;
    }

    public static void delete(SQLiteDatabase argSQLiteDatabase, String playlistName) {

        // Which row to delete, based on the playlist name
        String selection = FavoriteEntry.COLUMN_PLAYLIST_NAME + "= ? ";
        String[] selectionArgs = {playlistName};

        // Only PLAYLIST rows go. Favourite rows with this name stay until
        // FavoriteExecutor.removeAll runs.
        argSQLiteDatabase.delete(FavoriteEntry.PLAYLIST_TABLE_NAME, selection,
                selectionArgs);
    }

    public static List<String> getAll(SQLiteDatabase argSQLiteDatabase) {
        List<String> playList = new ArrayList<>();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                FavoriteEntry._ID,
                FavoriteEntry.COLUMN_PLAYLIST_NAME
        };
        // No filter, all playlists
        String selection = null;

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;

        // With no sort order, names come back in whatever order SQLite returns them.
        Cursor cursor = argSQLiteDatabase.query(FavoriteEntry.PLAYLIST_TABLE_NAME, projection, selection,
                null, null, null, sortOrder);

        // An empty table gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                int columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_PLAYLIST_NAME);
                playList.add(cursor.getString(columnIndex));


            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return playList;
    }
}
