/*
 * Builds the SQL that creates and drops two tables, FAVORITE and PLAYLIST, by joining keyword,
 * type and bracket fragments with column names from the nested FavoriteEntry class. Each full
 * statement is a static string, put together once when the class loads. The leading spaces in the
 * type fragments and the explicit SPACE constants decide the spacing of the final SQL.
 */
package com.solrotor.app.database;

import android.provider.BaseColumns;

/**
 * <p><b>This is an contract class for the database SQL strings</b>
 * In-order to store favourite audio list</p>
 */
public final class FavoriteContract {

    /**
     * A private constructor stops instantiation, since every member is static.
     */
    private FavoriteContract() {
        //Do Nothing
    }

    public static final String UNIQUE = "UNIQUE";
    private static final String INTEGER_PRIMARY_KEY = "INTEGER PRIMARY KEY";
    private static final String CREATE_TABLE = "CREATE TABLE";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS";
    public static final String COMMA_SEP = ",";
    public static final String SPACE = " ";
    public static final String OPEN_BRACKET = "(";
    public static final String CLOSE_BRACKET = ")";

    /**
     * Each type fragment starts with a space so it can follow a column name directly; for example,
     * "TITLE" + TEXT_TYPE gives "TITLE TEXT".
     */
    public static final String INTEGER_TYPE = " INTEGER";
    public static final String TEXT_TYPE = " TEXT";
    public static final String BLOB_TYPE = " BLOB";

    //CREATE TABLE
    //@formatter:off
    public static final String CREATE_FAVORITE_TABLE = CREATE_TABLE + SPACE
            + FavoriteEntry.TABLE_NAME + SPACE + OPEN_BRACKET
            + FavoriteEntry._ID + SPACE + INTEGER_PRIMARY_KEY + COMMA_SEP
            + FavoriteEntry.COLUMN_ENTRY_ID + TEXT_TYPE + COMMA_SEP
            + FavoriteEntry.COLUMN_TITLE + TEXT_TYPE + COMMA_SEP
            + FavoriteEntry.COLUMN_ABSOLUTE_PATH + TEXT_TYPE + COMMA_SEP
            + FavoriteEntry.COLUMN_ALBUM + TEXT_TYPE + COMMA_SEP
            + FavoriteEntry.COLUMN_ALBUM_ID + INTEGER_TYPE + COMMA_SEP
            + FavoriteEntry.COLUMN_ARTIST + TEXT_TYPE + COMMA_SEP
            + FavoriteEntry.COLUMN_GENRE + TEXT_TYPE + UNIQUE + COMMA_SEP
            + FavoriteEntry.COLUMN_PLAYLIST_NAME + TEXT_TYPE + SPACE + CLOSE_BRACKET;

    /**
     * This traces to "CREATE TABLE PLAYLIST (_id INTEGER PRIMARY KEY,PLAYLIST_NAME TEXT )", where
     * _id comes from BaseColumns.
     */
    public static final String CREATE_PLAYLIST_TABLE = CREATE_TABLE + SPACE
            + FavoriteEntry.PLAYLIST_TABLE_NAME + SPACE + OPEN_BRACKET
            + FavoriteEntry._ID + SPACE + INTEGER_PRIMARY_KEY + COMMA_SEP
            + FavoriteEntry.COLUMN_PLAYLIST_NAME + TEXT_TYPE + SPACE + CLOSE_BRACKET;

    /**
     * With IF EXISTS, dropping a table that is absent does not raise an error; this traces to
     * "DROP TABLE IF EXISTS FAVORITE".
     */
    public static final String DELETE_FAVORITE_TABLE = DROP_TABLE + SPACE
            + FavoriteEntry.TABLE_NAME;

    public static final String DELETE_PLAYLIST_TABLE = DROP_TABLE + SPACE
            + FavoriteEntry.PLAYLIST_TABLE_NAME;

    /* Inner class that defines the table contents */
    public static abstract class FavoriteEntry implements BaseColumns {

        /**
         * Both the CREATE and DROP strings read these table names, so renaming one here changes
         * both statements.
         */
        public static final String TABLE_NAME = "FAVORITE";
        public static final String PLAYLIST_TABLE_NAME = "PLAYLIST";
        public static final String COLUMN_ENTRY_ID = "FAVORITE_ID";
        public static final String COLUMN_TITLE = "TITLE";
        public static final String COLUMN_ABSOLUTE_PATH = "PATH";
        public static final String COLUMN_ALBUM = "ALBUM";
        public static final String COLUMN_ALBUM_ID = "ALBUM_ID";
        public static final String COLUMN_ARTIST = "ARTIST";
        public static final String COLUMN_GENRE = "GENRE";
        /**
         * PLAYLIST_NAME is a column in both the FAVORITE and PLAYLIST CREATE statements.
         */
        public static final String COLUMN_PLAYLIST_NAME = "PLAYLIST_NAME";
    }
}
