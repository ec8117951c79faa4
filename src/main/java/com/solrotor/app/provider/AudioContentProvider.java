/*
 * Builds AudioDetail lists in two ways. The static getDeviceAudios queries MediaStore for the
 * tracks of one album id. The instance getDeviceAudios walks a directory tree on disk, where
 * walkdir recurses into subfolders and fills one shared list. For each file whose name passes
 * isValidMusic, fetchAudioDetails reads its tags with MediaMetadataRetriever, and a
 * RuntimeException from one file drops only that file.
 */
package com.solrotor.app.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solrotor.app.model.AudioDetail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioContentProvider {

	File[] listFile;
	ArrayList<String> msqlist, absolutepath;

	private Context mContext;

	public AudioContentProvider(Context context) {

		this.mContext = context;
	}

	public static List<AudioDetail> getDeviceAudios(Context context, long albumId) {

		ContentResolver contentResolver = context.getContentResolver();

		String[] MUSIC_DEFAULT_COLS = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_MUSIC,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID };

		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		// The album id is a long, so concatenating it gives a plain numeric selection such as
		// "album_id=42"; no sort order is passed, so rows come in the provider's default order.
		Cursor musicCursor = contentResolver.query(musicUri, MUSIC_DEFAULT_COLS, MediaStore.Audio.Media.ALBUM_ID + "=" + albumId,
				null, null);

		List<AudioDetail> audioLists = new ArrayList<AudioDetail>();
		if (musicCursor != null && musicCursor.moveToFirst()) {

			do {
				AudioDetail audio = new AudioDetail();

				int columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				audio.setTitle(musicCursor.getString(columnIndex));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
				audio.setId(musicCursor.getLong(columnIndex));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				audio.setDuration(musicCursor.getLong(columnIndex));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				audio.setAlbum(musicCursor.getString(columnIndex));

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

				String str = musicCursor.getString(columnIndex);
				// Only the literal "<unknown>" is replaced; a null or empty artist is stored
				// unchanged.
				if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("<unknown>")) {
					audio.setArtist("Unknown Artist");
				} else {
					audio.setArtist(musicCursor.getString(columnIndex));
				}

				columnIndex = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				audio.setAlbumId(musicCursor.getLong(columnIndex));

				audioLists.add(audio);
			} while (musicCursor.moveToNext());
		}
		if (musicCursor != null) {
			musicCursor.close();
		}
		return audioLists;
	}

	/**
	 * Returns an empty list when dr is not a directory or can't be listed, since listFiles then
	 * returns null.
	 */
	public List<AudioDetail> getDeviceAudios(File dr) {

		List<AudioDetail> audioLists = new ArrayList<AudioDetail>();

		walkdir(dr, audioLists);

		return audioLists;
	}

	public void walkdir(File dir, List<AudioDetail> audioLists) {
		// Files come in whatever order listFiles gives, so the resulting list is not sorted.
		File[] listFile = dir.listFiles();

		if (listFile != null) {
			for (int i = 0; i < listFile.length; i++) {

				if (listFile[i].isDirectory()) {
					walkdir(listFile[i], audioLists);
				} else {

					if (isValidMusic(listFile[i].getName())) {
						AudioDetail audio = new AudioDetail();

						audio.setAbsolutePath(listFile[i].getAbsolutePath());
						try {
							// The entry is added only after its details are read, so a file that
							// throws leaves no partly filled entry in the list.
							fetchAudioDetails(audio, listFile[i].getAbsolutePath());
							audioLists.add(audio);
						} catch (RuntimeException e) {
							// A file that can't be read is left out, and the walk goes on.
						}
					}
				}
			}
		}
	}

	private void fetchAudioDetails(AudioDetail audio, String file) {
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

		// setDataSource throws IllegalArgumentException for a path it can't open, and walkdir's
		// catch then drops the file.
		metaRetriever.setDataSource(file);

		String title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		audio.setTitle(title);

		String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// In milliseconds, as MediaStore gives it; 0 when the file has no duration.
		long milliSeconds = duration != null ? Long.valueOf(duration) : 0;
		audio.setDuration(milliSeconds);

		String album = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		audio.setAlbum(album);

		try {
			metaRetriever.release();
		} catch (IOException e) {
			// Releasing only frees the retriever; the details are already read.
		}
	}

	private boolean isValidMusic(String fileName) {

		boolean isValid = false;

		String extensionPattern = "mp3";
		// Only the piece after the last dot is tested, so "song.mp3" and "a.b.mp3" pass and
		// "mp3.wav" fails; a name with no dot, such as "mp3", passes because the whole name is the
		// last piece.
		String[] strList = fileName.split("\\.");
		// A name made only of dots splits into an empty array, so this check keeps the index from
		// becoming -1.
		if (strList != null && strList.length != 0) {
			int position = strList.length - 1;
			if (strList[position] != null && strList[position].contains(extensionPattern)) {

				isValid = true;
			}
		}

		return isValid;
	}
}
