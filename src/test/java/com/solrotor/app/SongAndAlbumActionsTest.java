/*
 * Drives the action popups from a launched AudioActivity. Tests tap a song row or its add button,
 * or open the popup of an album cell's art, pick an item and answer the playlist dialog. They then
 * check the "Default" playlist through FavoriteExecutor, the player's queue and state, and the
 * latest toast. Counts build on earlier steps: an album that is added or queued appends all its
 * songs to what is already there.
 */
package com.solrotor.app;

import static com.solrotor.stubs.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.widgets.PopupView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The action popup of a song row, of its add button and of the album art. */
public class SongAndAlbumActionsTest extends AppTestBase {

    @Test
    public void playNowOnASongRowPlaysOnlyThatSong() {
        AudioActivity activity = launch();
        tapSong(activity, 2, 1, 1, "Play Now");

        // After Play Now, the Default playlist holds song id 2 and nothing else.
        assertEquals("[2]", FavoriteExecutor.getAll(db(), "Default").keySet().toString());
        assertEquals("Lanterns", player().getActiveAudio().getTitle());
        assertTrue(player().isPlaying());
        assertEquals("Lanterns", texts(activity.findViewById(R.id.dashboardAudioTitle)));
    }

    @Test
    public void addButtonAddsTheSongToAPlaylistOnce() {
        AudioActivity activity = launch();
        // Child 2 is the third row of the page; popupItems returns the popup's entries joined by "
        // | ", and with nothing playing there is no Add to Queue.
        View add = songPage(activity, 1, 1).getChildAt(2).findViewById(R.id.add_button);
        assertEquals("Play Now | Add to Playlist", popupItems(add));

        pickFromPopup("Add to Playlist");
        pickFromDialog("Default");
        assertTrue(FavoriteExecutor.isAudioExists(db(), 8, "Default"));
        assertEquals("Song added to playlist", ShadowToast.getTextOfLatestToast());

        // Reopens the same popup; its returned text is not needed this time.
        popupItems(add);
        pickFromPopup("Add to Playlist");
        pickFromDialog("Default");
        // The second add of song 8 stores nothing, so the playlist keeps one entry and the toast
        // reports the duplicate.
        assertEquals(1, FavoriteExecutor.getAll(db(), "Default").size());
        assertEquals("Song already in the playlist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPopupShownAgainListsEachItemOnce() {
        AudioActivity activity = launch();
        PopupView popup = PopupView.build(activity);
        popup.addItem("Play Now");
        popup.addItem("Add to Playlist");
        View anchor = activity.findViewById(R.id.fancyToolbar);
        // Dismissing and showing again must not append the two items a second time, so the adapter
        // count stays 2.
        popup.show(anchor, Gravity.CENTER);
        popup.getPopupWindow().dismiss();
        popup.show(anchor, Gravity.CENTER);

        assertEquals(2, ((ListView) popup.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void addToQueueIsOfferedWhileMusicPlaysAndQueuesTheSong() {
        AudioActivity activity = launch();
        // Play Now comes first so that the next popup offers Add to Queue; the queued song then
        // follows the playing one, giving 2 entries with Open Road at index 1.
        tapSong(activity, 2, 1, 0, "Play Now");
        tapSong(activity, 1, 1, 0, "Add to Queue");

        assertEquals(2, player().getCacheCount());
        assertEquals("Open Road", player().getCacheList().get(1).getTitle());
        assertEquals("Added to now playing queue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playNowOnTheAlbumArtPlaysTheWholeAlbum() {
        AudioActivity activity = launch();
        popupItems(cell(activity, 1).findViewById(R.id.album_art));
        pickFromPopup("Play Now");

        // The album in cell 1 has three songs, and Play Now puts all of them in both the playlist
        // and the queue.
        assertEquals(3, FavoriteExecutor.getAll(db(), "Default").size());
        assertEquals(3, player().getCacheCount());
        assertTrue(player().isPlaying());
        assertEquals("Northbound", player().getActiveAudio().getAlbum());
    }

    @Test
    public void albumArtAddsTheAlbumToAPlaylistAndToTheQueue() {
        AudioActivity activity = launch();
        tapSong(activity, 0, 1, 0, "Play Now");

        popupItems(cell(activity, 1).findViewById(R.id.album_art));
        pickFromPopup("Add to Playlist");
        pickFromDialog("Default");
        // One song from Play Now plus the three songs of cell 1's album gives 4; adding to a
        // playlist while music plays also extends the queue to 4.
        assertEquals(4, FavoriteExecutor.getAll(db(), "Default").size());
        assertEquals(4, player().getCacheCount());

        popupItems(cell(activity, 2).findViewById(R.id.album_art));
        pickFromPopup("Add to Queue");
        // Queueing cell 2's album raises the queue from 4 to 9, so that album adds 5 songs.
        assertEquals(9, player().getCacheCount());
        assertEquals("Album Added to now playing queue", ShadowToast.getTextOfLatestToast());
    }
}
