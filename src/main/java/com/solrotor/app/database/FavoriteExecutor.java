package com.solrotor.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrotor.app.database.FavoriteContract.FavoriteEntry;
import com.solrotor.app.model.AudioDetail;

import java.util.HashMap;
import java.util.List;

/**
 * <p><b>This is an executor class {@link FavoriteExecutor} for the database SQL operations</b>
 * In-order to store favourite audio list</p>
 */
public class FavoriteExecutor {

    /**
     * Static helpers only. The caller opens the database and keeps ownership of it.
     */
    private FavoriteExecutor() {
    }

    /**
     * <p>{@link FavoriteExecutor#add} method is used to add the given {@code audioDetail} to sqlite db</p>
     *
     * @param argSQLiteDatabase
     * @param audioDetail
     * @return the long value of the data inserted in the db
     */
    public static long add(SQLiteDatabase argSQLiteDatabase, AudioDetail audioDetail) {

        // GENRE is never put here, so it stays null in rows added by this method. No duplicate
        // check is made; isAudioExists can be used first.
        ContentValues values = new ContentValues();
        values.put(FavoriteEntry.COLUMN_ENTRY_ID, audioDetail.getId());
        values.put(FavoriteEntry.COLUMN_TITLE, audioDetail.getTitle());
        values.put(FavoriteEntry.COLUMN_ABSOLUTE_PATH, audioDetail.getAbsolutePath());
        values.put(FavoriteEntry.COLUMN_ALBUM, audioDetail.getAlbum());
        values.put(FavoriteEntry.COLUMN_ARTIST, audioDetail.getArtist());
        values.put(FavoriteEntry.COLUMN_PLAYLIST_NAME, audioDetail.getPlaylistName());
        values.put(FavoriteEntry.COLUMN_ALBUM_ID, audioDetail.getAlbumId());

        // insert returns -1 on failure instead of throwing.
        long rowId = argSQLiteDatabase.insert(FavoriteEntry.TABLE_NAME, null, values);
        return rowId;
    }

    /**
     * <p> {@link FavoriteExecutor#update} method is used to update the given {@code audioDetail} to sqlite db</p>
     *
     * @param argSQLiteDatabase
     * @param audioDetail
     */
    public static void update(SQLiteDatabase argSQLiteDatabase, AudioDetail audioDetail) {

        // The playlist name is left as it is, since every playlist's row of this audio is updated.
        ContentValues values = new ContentValues();
        values.put(FavoriteEntry.COLUMN_TITLE, audioDetail.getTitle());
        values.put(FavoriteEntry.COLUMN_ABSOLUTE_PATH, audioDetail.getAbsolutePath());
        values.put(FavoriteEntry.COLUMN_ALBUM, audioDetail.getAlbum());
        values.put(FavoriteEntry.COLUMN_ARTIST, audioDetail.getArtist());
        values.put(FavoriteEntry.COLUMN_ALBUM_ID, audioDetail.getAlbumId());

        // Which row to update, based on the ID
        String selection = FavoriteEntry.COLUMN_ENTRY_ID + "= ? ";
        // Matches every row with this audio id, in every playlist.
        String[] selectionArgs = {String.valueOf(audioDetail.getId())};

        argSQLiteDatabase.update(FavoriteEntry.TABLE_NAME, values, selection,
                selectionArgs);
    }

    /**
     * <p>{@link FavoriteExecutor#remove} method is used to remove the given {@code audioDetail}
     * from sqlite db</p>
     *
     * @param argSQLiteDatabase
     * @param audioDetail
     */
    public static void remove(SQLiteDatabase argSQLiteDatabase, AudioDetail audioDetail) {

        // Which row to delete, based on the ID
        String selection = FavoriteEntry.COLUMN_ENTRY_ID + "= ? ";
        // Deletes this audio id from every playlist, not just one.
        String[] selectionArgs = {String.valueOf(audioDetail.getId())};

        argSQLiteDatabase.delete(FavoriteEntry.TABLE_NAME, selection,
                selectionArgs);
    }

    /**
     * Deletes every favourite row of the named playlist. The PLAYLIST table row is left for
     * PlaylistExecutor.delete.
     */
    public static void removeAll(SQLiteDatabase argSQLiteDatabase, String playlist) {
        // Which rows to delete, based on the playlist name
        String selection = FavoriteEntry.COLUMN_PLAYLIST_NAME + "= ? ";
        String[] selectionArgs = {playlist};

        argSQLiteDatabase.delete(FavoriteEntry.TABLE_NAME, selection,
                selectionArgs);
    }


    /**
     * <p>{@link FavoriteExecutor#addAll} method is used to add the given {@code argAudioDetail}
     * to sqlite db</p>
     *
     * @param argSQLiteDatabase
     * @param argAudioDetail
     */
    private static void addAll(SQLiteDatabase argSQLiteDatabase, List<AudioDetail> argAudioDetail) {

        // Each row is a separate insert with no enclosing transaction.
        for (AudioDetail audioDetail : argAudioDetail) {
            add(argSQLiteDatabase, audioDetail);
        }
    }

    /**
     * <p>{@link FavoriteExecutor#getAll} method is used to get all the favourite data from sqlite db</p>
     *
     * @param argSQLiteDatabase
     * @return Map {@link HashMap} of {Long,AudioDetail} of the favourite
     */
    public static HashMap<Long, AudioDetail> getAll(SQLiteDatabase argSQLiteDatabase, String playlist) {
        // Keyed by audio id, so when one audio sits in several playlists only the last row read is
        // kept.
        HashMap<Long, AudioDetail> audioHashMap = new HashMap<>();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                FavoriteEntry.COLUMN_ENTRY_ID,
                FavoriteEntry.COLUMN_TITLE,
                FavoriteEntry.COLUMN_GENRE,
                FavoriteEntry.COLUMN_ARTIST,
                FavoriteEntry.COLUMN_ALBUM,
                FavoriteEntry.COLUMN_PLAYLIST_NAME,
                FavoriteEntry.COLUMN_ABSOLUTE_PATH,
                FavoriteEntry.COLUMN_ALBUM_ID
        };

        // Filter results by playlist name, if given
        String selection = null;
        String[] selectionArgs = null;
        // A null playlist means no filter, so rows from every playlist are returned.
        if (playlist != null) {
            selection = FavoriteEntry.COLUMN_PLAYLIST_NAME + " = ?";
            selectionArgs = new String[]{playlist};
        }

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;

        Cursor cursor = argSQLiteDatabase.query(FavoriteEntry.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);

        // moveToFirst is false for an empty result, giving an empty map.
        if (cursor.moveToFirst()) {
            do {
                AudioDetail audioDetail = new AudioDetail();

                int columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_ENTRY_ID);
                // The id is stored as TEXT. Long.valueOf throws NumberFormatException if it is
                // null or not numeric.
                audioDetail.setId(Long.valueOf(cursor.getString(columnIndex)));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_TITLE);
                audioDetail.setTitle(cursor.getString(columnIndex));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_GENRE);
                // Rows written by add have no genre, so this is null for them.
                audioDetail.setGenre(cursor.getString(columnIndex));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_ARTIST);
                audioDetail.setArtist(cursor.getString(columnIndex));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_ALBUM);
                audioDetail.setAlbum(cursor.getString(columnIndex));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_PLAYLIST_NAME);
                audioDetail.setPlaylistName(cursor.getString(columnIndex));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_ABSOLUTE_PATH);
                audioDetail.setAbsolutePath(cursor.getString(columnIndex));

                columnIndex =
                        cursor.getColumnIndex(FavoriteEntry.COLUMN_ALBUM_ID);
                audioDetail.setAlbumId(cursor.getLong(columnIndex));

                audioHashMap.put(audioDetail.getId(), audioDetail);

            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return audioHashMap;
    }

    /**
     * True when any row in any playlist has this album id. The quoted id is text, but the column's
     * INTEGER affinity converts it, so '42' matches 42.
     */
    public static boolean isAlbumFavorite(SQLiteDatabase argSQLiteDatabase, long id) {
        String[] projection = {
                FavoriteEntry.COLUMN_ALBUM_ID
        };

        // Filter results by album id
        String selection = FavoriteEntry.COLUMN_ALBUM_ID + " = '" + id + "'";

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;

        Cursor cursor = argSQLiteDatabase.query(FavoriteEntry.TABLE_NAME, projection, selection,
                null, null, null, sortOrder);

        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when this audio id is stored under exactly this playlist name.
     */
    public static boolean isAudioExists(SQLiteDatabase argSQLiteDatabase, long id, String playlistName) {
        String[] projection = {
                FavoriteEntry.COLUMN_ENTRY_ID,
                FavoriteEntry.COLUMN_PLAYLIST_NAME
        };

        // Filter results by audio id and playlist name
        String selection = FavoriteEntry.COLUMN_ENTRY_ID + " = ? and " + FavoriteEntry.COLUMN_PLAYLIST_NAME + " = ?";
        // String.valueOf on a null name yields the text "null", which matches only rows stored
        // with that literal name.
        String[] selectionArgs = {String.valueOf(id), String.valueOf(playlistName)};

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;

        Cursor cursor = argSQLiteDatabase.query(FavoriteEntry.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);

        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Counts rows with this album id across all playlists, or 0 when none match.
     */
    public static int getAudioCount(SQLiteDatabase argSQLiteDatabase, long id) {
        String[] projection = {
                FavoriteEntry.COLUMN_ALBUM_ID
        };

        // Filter results by album id
        String selection = FavoriteEntry.COLUMN_ALBUM_ID + " = '" + id + "'";

        // How you want the results sorted in the resulting Cursor
        String sortOrder = null;

        Cursor cursor = argSQLiteDatabase.query(FavoriteEntry.TABLE_NAME, projection, selection,
                null, null, null, sortOrder);

        int count = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Branches on whether this audio already has a row in its playlist. With such a row it updates
     * or removes by audio id; otherwise it adds it, only when isFavorite is true.
     */
    public static void setFavorite(SQLiteDatabase sqLiteDatabase, AudioDetail audioDetail) {
        boolean exists = isAudioExists(sqLiteDatabase, audioDetail.getId(), audioDetail.getPlaylistName());
        if (exists) {
            if (audioDetail.isFavorite()) {
                update(sqLiteDatabase, audioDetail);
            } else {
                remove(sqLiteDatabase, audioDetail);
            }
        } else if (audioDetail.isFavorite()) {
            add(sqLiteDatabase, audioDetail);
        }
    }
}
