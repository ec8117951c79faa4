/*
 * Reads the external MediaStore album table in a chosen order and turns each row into an
 * AudioAlbum, with display fallbacks for a missing artist or year. For each album it then runs a
 * second query through AudioContentProvider.getDeviceAudios to load that album's tracks, and asks
 * AppDatabase for a stored count. One call therefore costs the album query plus one track query
 * per album.
 */
package com.solrotor.app.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.solrotor.app.model.AudioAlbum;
import com.solrotor.app.utils.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class AudioAlbumProvider {

	public enum FilterType {
        /** Sort by album title ASC */
        ALBUM,
        /** Sort by artist name ASC */
        ARTIST,
        /** Sort by first release year DESC */
        YEAR,
        /** Same as ALBUM: sort by album title ASC */
        DEFAULT;
    }
	private Context mContext;

	public AudioAlbumProvider(Context context) {

		this.mContext = context;
	}

	/**
	 * filter must not be null, because switching on a null enum throws NullPointerException; the
	 * returned list is never null and is empty when the query fails or finds no albums.
	 */
	public List<AudioAlbum> getAlbums(FilterType filter) {

		ContentResolver contentResolver = mContext.getContentResolver();

		String[] ALBUM_DEFAULT_COLS = new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ARTIST,
				MediaStore.Audio.Albums.FIRST_YEAR, MediaStore.Audio.Albums.LAST_YEAR,
				MediaStore.Audio.Albums.NUMBER_OF_SONGS };

		Uri musicUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

		String sort = "";
		// ALBUM and DEFAULT share the title sort, and YEAR lists the newest first release first.
		switch (filter) {
		case ALBUM:
		case DEFAULT:
			sort = MediaStore.Audio.Albums.ALBUM + " ASC";
			break;
		case ARTIST:
			sort = MediaStore.Audio.Albums.ARTIST + " ASC";
			break;
		case YEAR:
			sort = MediaStore.Audio.Albums.FIRST_YEAR + " DESC";
			break;
		default:

			break;
		}
		Cursor musicCursor = contentResolver.query(musicUri, ALBUM_DEFAULT_COLS, null, null, sort);

		List<AudioAlbum> audioAlbumList = new ArrayList<AudioAlbum>();

		if (musicCursor == null) {

			Log.d("AudioAlbumProvider", "unable to retrieve audio from the device");

		} else if (!musicCursor.moveToFirst()) {

			Log.d("AudioAlbumProvider", "No Audio in the device");

		} else {

			do {

				AudioAlbum audioAlbum = new AudioAlbum();

				int columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
				audioAlbum.setTitle(musicCursor.getString(columnIndex));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
				String str = musicCursor.getString(columnIndex);
				// The literal "<unknown>" in any letter case, an empty value and a null value all
				// show as "Unknown Artist".
				if (TextUtils.isEmpty(str) || str.equalsIgnoreCase("<unknown>")) {

					audioAlbum.setArtist("Unknown Artist");
				} else {

					audioAlbum.setArtist(musicCursor.getString(columnIndex));
				}

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR);

				str = musicCursor.getString(columnIndex);

				// A null, empty or literal "null" year becomes "Unknown"; any other text, such as
				// "1999", is kept as it is.
				if (TextUtils.isEmpty(str) || str.equalsIgnoreCase("null")) {

					audioAlbum.setFirstYear("Unknown");
				} else {

					audioAlbum.setFirstYear(musicCursor.getString(columnIndex));
				}

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Albums.LAST_YEAR);
				audioAlbum.setLastYear(musicCursor.getString(columnIndex));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Albums._ID);
				// The id is read before the track lookup because getDeviceAudios selects tracks by
				// this album id.
				long id = musicCursor.getLong(columnIndex);
				audioAlbum.setId(id);

				audioAlbum.setSongs(AudioContentProvider.getDeviceAudios(mContext, audioAlbum.getId()));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);

				audioAlbum.setNumberSongs(musicCursor.getInt(columnIndex));
				audioAlbum.setDBAudioCount(AppDatabase.getAlbumAudioCount(id));

				audioAlbumList.add(audioAlbum);
			} while (musicCursor.moveToNext());
		}

		// The cursor is closed whenever the query returned one, including when it had no rows.
		if (musicCursor != null) {
			musicCursor.close();
		}

		return audioAlbumList;
	}

}
