package com.solrotor.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the device's media database (MediaStore, authority "media") and, through
 * Robolectric's ShadowMediaPlayer, for its audio output. Not part of the app.
 *
 * It answers the app's queries on Audio.Albums and Audio.Media, with their projection, selection
 * and sort order, from its own SQLite tables, filled from the tab-separated file stubs/media.tsv
 * (or the file that the system property solrotor.media names): one song per line with its album,
 * artist, year, title, duration in milliseconds and, optionally, the path of the album's art.
 * Albums and songs are numbered in the order they first appear.
 */
public class MediaStoreStub extends ContentProvider {

    private SQLiteDatabase mDatabase;

    /**
     * Registers this provider under "media" and tells the MediaPlayer stand-in how long each song
     * lasts.
     */
    public static MediaStoreStub install(Context context) {
        MediaStoreStub stub = Robolectric.buildContentProvider(MediaStoreStub.class).create("media").get();
        Cursor songs = stub.mDatabase.query("audio", new String[] { "_id", "duration" }, null, null, null, null, null);
        while (songs.moveToNext()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getLong(0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                new ShadowMediaPlayer.MediaInfo(songs.getInt(1), 0));
        }
        songs.close();
        return stub;
    }

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT, artist TEXT,"
            + " minyear INTEGER, maxyear INTEGER, numsongs INTEGER)");
        mDatabase.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
            + " duration INTEGER, is_music INTEGER, album TEXT, artist TEXT, album_id INTEGER)");
        try {
            load(Files.readAllLines(Paths.get(System.getProperty("solrotor.media", "stubs/media.tsv")),
                StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the media data file", e);
        }
        return true;
    }

    private void load(List<String> lines) {
        Map<String, ContentValues> albums = new LinkedHashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            if (cells.length < 5) {
                continue;
            }
            int year = Integer.parseInt(cells[2].trim());
            ContentValues album = albums.get(cells[0]);
            if (album == null) {
                album = new ContentValues();
                album.put("_id", albums.size() + 1);
                album.put("album", cells[0]);
                album.put("album_art", cells.length > 5 && !cells[5].isEmpty() ? cells[5] : null);
                album.put("artist", cells[1]);
                album.put("minyear", year);
                album.put("maxyear", year);
                album.put("numsongs", 0);
                albums.put(cells[0], album);
            }
            album.put("minyear", Math.min(year, album.getAsInteger("minyear")));
            album.put("maxyear", Math.max(year, album.getAsInteger("maxyear")));
            album.put("numsongs", album.getAsInteger("numsongs") + 1);

            ContentValues song = new ContentValues();
            song.put("title", cells[3]);
            song.put("_display_name", cells[3] + ".mp3");
            song.put("duration", Long.parseLong(cells[4].trim()));
            song.put("is_music", 1);
            song.put("album", cells[0]);
            song.put("artist", cells[1]);
            song.put("album_id", album.getAsLong("_id"));
            mDatabase.insert("audio", null, song);
        }
        for (ContentValues album : albums.values()) {
            mDatabase.insert("albums", null, album);
        }
    }

    /** content://media/external/audio/albums, or .../media for the songs. */
    private String tableOf(Uri uri) {
        return "albums".equals(uri.getLastPathSegment()) ? "albums" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media database is read-only here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media database is read-only here");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media database is read-only here");
    }
}
