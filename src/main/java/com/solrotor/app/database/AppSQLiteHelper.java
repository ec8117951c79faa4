package com.solrotor.app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p><b>This is an helper class {@link SQLiteOpenHelper} for the database SQL operations</b>
 * In-order to store favourite audio list</p>
 */
public class AppSQLiteHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Solrotor.db";

    public AppSQLiteHelper(Context context) {
        // A null factory selects the default cursor factory. DATABASE_VERSION decides when
        // onUpgrade runs, so raise it whenever either CREATE string changes.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(FavoriteContract.CREATE_FAVORITE_TABLE);
            db.execSQL(FavoriteContract.CREATE_PLAYLIST_TABLE);
        } catch (SQLException e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL(FavoriteContract.DELETE_FAVORITE_TABLE);
        // Both tables are dropped, so an upgrade loses every favourite and playlist before
        // onCreate rebuilds them empty.
        db.execSQL(FavoriteContract.DELETE_PLAYLIST_TABLE);
        onCreate(db);
    }
}
