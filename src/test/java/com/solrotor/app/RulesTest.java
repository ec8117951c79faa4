/*
 * Checks the rules under the screens: FavoriteExecutor and PlaylistExecutor against the test
 * database, AudioPlayer's queue restore and removal, AudioContentProvider's folder walk, the
 * dashboard's delete path, AppAudioUtil's time maths and ThemeUtil's stored theme choices. Six of
 * the eight tests call these classes without any screen. The two deletion tests launch the album
 * screen and play Quiet Harbour from Default. They then call DashBoardFragment.onDeleteItem with
 * hand-picked positions and compare the player's queue, the playing strip and the playlist table.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.util.SparseBooleanArray;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.database.PlaylistExecutor;
import com.solrotor.app.fragment.DashBoardFragment;
import com.solrotor.app.media.AudioPlayer;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.provider.AudioContentProvider;
import com.solrotor.app.utils.AppAudioUtil;
import com.solrotor.app.utils.AppPrefs;
import com.solrotor.app.utils.ThemeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The rules that the app rests on: the playlist SQL, the queue, deletions, times and themes. */
public class RulesTest extends AppTestBase {

    @Test
    public void playlistRowsBelongToTheirOwnPlaylist() {
        // Song 1 goes into two playlists, so rows are kept per playlist and one song can sit in
        // both.
        FavoriteExecutor.add(db(), song(1, 1, "Morning Tide", "Road Trip"));
        FavoriteExecutor.add(db(), song(2, 1, "Lanterns", "Road Trip"));
        FavoriteExecutor.add(db(), song(1, 1, "Morning Tide", "Default"));
        FavoriteExecutor.add(db(), song(9, 3, "Copper Skies", "Default"));

        // Keys are song ids, so Road Trip holds exactly 1 and 2.
        assertEquals("[1, 2]", FavoriteExecutor.getAll(db(), "Road Trip").keySet().toString());
        assertTrue(FavoriteExecutor.isAudioExists(db(), 2, "Road Trip"));
        // Existence is checked within the named playlist: id 2 is in Road Trip but not in Default.
        assertFalse(FavoriteExecutor.isAudioExists(db(), 2, "Default"));
        // Counts rows by the song's second argument across all playlists: 1 and 2 in Road Trip
        // plus 1 in Default make 3, and nothing was added with 2, so 0.
        assertEquals(3, FavoriteExecutor.getAudioCount(db(), 1));
        assertEquals(0, FavoriteExecutor.getAudioCount(db(), 2));

        // Removal is per playlist, so Default keeps its two rows.
        FavoriteExecutor.removeAll(db(), "Road Trip");
        assertTrue(FavoriteExecutor.getAll(db(), "Road Trip").isEmpty());
        assertEquals(2, FavoriteExecutor.getAll(db(), "Default").size());

        PlaylistExecutor.add(db(), "Road Trip");
        PlaylistExecutor.add(db(), "Gym");
        PlaylistExecutor.delete(db(), "Road Trip");
        assertEquals("[Gym]", PlaylistExecutor.getAll(db()).toString());
    }

    @Test
    public void favouritesAreSetAndClearedSongBySong() {
        AudioDetail pier = favourite(song(4, 1, "The Long Pier", "Gym"), true);
        // A true flag adds the song to its playlist. Setting pier twice still leaves one row for
        // id 4, and the false flag for id 9 adds nothing.
        FavoriteExecutor.setFavorite(db(), pier);
        FavoriteExecutor.setFavorite(db(), favourite(song(5, 1, "Gulls at Noon", "Gym"), true));
        FavoriteExecutor.setFavorite(db(), pier);
        FavoriteExecutor.setFavorite(db(), favourite(song(9, 3, "Copper Skies", "Gym"), false));
        assertEquals("[4, 5]", FavoriteExecutor.getAll(db(), "Gym").keySet().toString());

        // Setting the flag false on the same object removes its row.
        FavoriteExecutor.setFavorite(db(), favourite(pier, false));
        assertEquals("[5]", FavoriteExecutor.getAll(db(), "Gym").keySet().toString());
    }

    private static AudioDetail favourite(AudioDetail song, boolean favourite) {
        // Writes the private field directly and returns the same object, so pier is changed in
        // place.
        ReflectionHelpers.setField(song, "favorite", favourite);
        return song;
    }

    @Test
    public void aFolderWalkListsTheReadableMp3sWithTheirLength() throws Exception {
        File folder = Files.createTempDirectory("music").toFile();
        // The song sits in a subfolder, so finding it shows that walkdir descends into
        // directories.
        File road = new File(new File(folder, "Northbound"), "open_road.mp3");
        road.getParentFile().mkdir();
        File untimed = new File(folder, "untimed.mp3");
        File broken = new File(folder, "broken.mp3");
        for (File file : new File[] { road, untimed, broken, new File(folder, "notes.txt") }) {
            file.createNewFile();
        }
        // Only road gets a duration; untimed has none, and reading broken throws.
        ShadowMediaMetadataRetriever.addMetadata(road.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()),
            new IllegalArgumentException("unreadable"));

        List<AudioDetail> walked = new ArrayList<>();
        // walkdir appends into the list it is given.
        new AudioContentProvider(host.app).walkdir(folder, walked);
        List<String> found = new ArrayList<>();
        for (AudioDetail audio : walked) {
            found.add(new File(audio.getAbsolutePath()).getName() + " " + audio.getDuration());
        }
        // Sorted so the check does not depend on the order of the walk.
        Collections.sort(found);
        // notes.txt is skipped as not an mp3, broken is dropped on its exception, and untimed is
        // kept with duration 0.
        assertEquals("[open_road.mp3 185000, untimed.mp3 0]", found.toString());
    }

    @Test
    public void aSavedTrackThatIsGoneRestoresTheFirstOne() {
        FavoriteExecutor.add(db(), song(6, 2, "Open Road", "Default"));
        FavoriteExecutor.add(db(), song(7, 2, "Signal Fires", "Default"));
        // 42 matches no saved song id, so the restore falls back to the first song, and restoring
        // does not start playback.
        AppPrefs.setLong("PlayingAudioIndex", 42);
        AudioPlayer player = new AudioPlayer(host.app);
        player.initAudioCache();
        assertEquals("Open Road", player.getActiveAudio().getTitle());
        assertFalse(player.isPlaying());

        // Removing by id drops Open Road and leaves one entry.
        player.removeAudioById(6);
        assertEquals(1, player.getCacheCount());
        assertEquals("Signal Fires", player.getCacheList().get(0).getTitle());

        // The first player is released before the next is built; PlaylistName then selects Gym,
        // whose only song becomes active.
        player.release();
        FavoriteExecutor.add(db(), song(9, 3, "Copper Skies", "Gym"));
        AppPrefs.setString("PlaylistName", "Gym");
        AudioPlayer next = new AudioPlayer(host.app);
        next.initAudioCache();
        assertEquals("Copper Skies", next.getActiveAudio().getTitle());
    }

    /** Plays Quiet Harbour from the Default playlist and gives the dashboard. */
    private DashBoardFragment playingAlbum(AudioActivity activity) {
        // Cell 2 is Quiet Harbour, and Play Now queues its five songs from Default.
        popupItems(cell(activity, 2).findViewById(R.id.album_art));
        pickFromPopup("Play Now");
        return (DashBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashBoardContainer);
    }

    private void delete(DashBoardFragment dashboard, String playlist, int... positions) {
        // Rows come from a HashMap, so titles follow its iteration order, and the checked
        // positions index into that same titles list.
        HashMap<Long, AudioDetail> rows = FavoriteExecutor.getAll(db(), playlist);
        List<String> titles = new ArrayList<>();
        for (AudioDetail row : rows.values()) {
            titles.add(row.getTitle());
        }
        SparseBooleanArray checked = new SparseBooleanArray();
        for (int position : positions) {
            checked.put(position, true);
        }
        dashboard.onDeleteItem(checked, rows, titles, playlist);
        // host.run lets any posted refresh finish before the test checks the queue and the views.
        host.run(100);
    }

    @Test
    public void deletingSongsOfThePlayingPlaylistKeepsStripAndQueueInStep() {
        AudioActivity activity = launch();
        DashBoardFragment dashboard = playingAlbum(activity);
        AudioPlayer player = player();

        // Deleting positions 1 and 3 of five leaves three songs, both in the queue and in the
        // strip.
        delete(dashboard, "Default", 1, 3);
        assertEquals("[Morning Tide, Salt and Cedar, Gulls at Noon]", titles(player.getCacheList()));
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) activity
            .findViewById(R.id.playListHorizontalView)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        // Strip child 2 plays queue entry 2, so the strip and the queue stay aligned after
        // removal.
        strip.getChildAt(2).performClick();
        host.run(100);
        assertEquals("Gulls at Noon", player.getActiveAudio().getTitle());
    }

    @Test
    public void anEmptiedPlaylistIsDroppedButDefaultIsKept() {
        AudioActivity activity = launch();
        DashBoardFragment dashboard = playingAlbum(activity);
        PlaylistExecutor.add(db(), "Default");
        PlaylistExecutor.add(db(), "Gym");
        FavoriteExecutor.add(db(), song(9, 3, "Copper Skies", "Gym"));

        // Emptying Gym drops the Gym playlist; the queue comes from Default, so it keeps all five
        // songs.
        delete(dashboard, "Gym", 0);
        assertEquals("[Default]", PlaylistExecutor.getAll(db()).toString());
        assertEquals(5, player().getCacheCount());

        // Emptying Default keeps the Default playlist, clears the queue and shows the dashboard's
        // empty view.
        delete(dashboard, "Default", 0, 1, 2, 3, 4);
        assertEquals("[Default]", PlaylistExecutor.getAll(db()).toString());
        assertEquals(0, player().getCacheCount());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.dashboardEmptyView).getVisibility());
    }

    private static String titles(List<AudioDetail> songs) {
        List<String> titles = new ArrayList<>();
        for (AudioDetail song : songs) {
            titles.add(song.getTitle());
        }
        return titles.toString();
    }

    @Test
    public void timesAndProgressConvert() {
        // 50% of 200000 ms is 100000, and 50000 of 200000 is 25%. A zero total returns 0 instead
        // of dividing by zero.
        assertEquals(100000, AppAudioUtil.progressToTimer(50, 200000));
        assertEquals(25, AppAudioUtil.getProgressPercentage(50000, 200000));
        assertEquals(0, AppAudioUtil.getProgressPercentage(0, 0));
        // 125000 ms is 125 s, shown as 2:05; 999 ms is under a second, so it shows 0:00.
        assertEquals("2:05", AppAudioUtil.msToMinutesWithSec(125000));
        assertEquals("0:00", AppAudioUtil.msToMinutesWithSec(999));
        // 1003500 ms is 16.725 minutes and comes out as "17", so whole minutes are rounded, not
        // cut off.
        assertEquals("17", AppAudioUtil.msToMinutes(1003500));
    }

    @Test
    public void themeColoursAndThemesFollowTheStoredChoices() {
        ThemeUtil theme = new ThemeUtil();
        // With nothing stored, the theme is Light Indigo and the accent colour is pink.
        assertEquals(R.style.AppTheme_Light_Indigo, theme.getFancyTheme(host.app));
        assertEquals(host.app.getResources().getColor(R.color.palette_pink), theme.getAccentColor(host.app));

        // Index 7 selects BlueGrey; the stored base theme string then picks the Light or Dark
        // variant of that colour.
        theme.persistThemeIndex(host.app, 7);
        assertEquals(R.style.AppTheme_Light_BlueGrey, theme.getFancyTheme(host.app));
        AppPrefs.setString(ThemeUtil.BASE_THEME, "Dark");
        assertEquals(R.style.AppTheme_Dark_BlueGrey, theme.getFancyTheme(host.app));
        assertEquals(host.app.getResources().getColor(R.color.palette_blue_grey), theme.getThemeColor(host.app));
        // The accent state list's default colour is the plain accent colour.
        assertEquals(theme.getAccentColor(host.app), theme.getAccentColorStateList(host.app).getDefaultColor());
    }
}
