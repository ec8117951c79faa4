/*
 * Drives the app end to end through AppTestBase's helpers. It covers starting a song from an album
 * cell and controlling it from the dashboard, queueing before a player exists, the horizontal
 * strips, the delete list surviving an activity recreation, and a playlist's whole life from
 * creation to deletion. Checks read the player from the service and rows from the app database,
 * not only the screen. Each test starts with a fresh AndroidHost, so no test depends on another
 * test's playlists or preferences.
 */
package com.solrotor.app;

import static com.solrotor.stubs.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.activity.SettingsActivity;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.database.PlaylistExecutor;
import com.solrotor.app.fragment.DashBoardFragment;
import com.solrotor.app.fragment.ListDeleteFragment;
import com.solrotor.app.provider.AudioAlbumProvider;
import com.solrotor.app.utils.AppPrefs;
import com.solrotor.app.widgets.HorizontalListView;
import com.solrotor.app.widgets.HorizontalScrollWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The playback dashboard and the playlists. */
public class DashboardAndPlaylistTest extends AppTestBase {

    @Test
    public void dashboardControlsTheTrackAndShowsWithTheActionButton() {
        AudioActivity activity = launch();
        // Opens the popup on the art of the cell at grid position 2, then Play Now starts that
        // album.
        popupItems(cell(activity, 2).findViewById(R.id.album_art));
        pickFromPopup("Play Now");
        // After 1.5 s of playing, the progress reads 0:01, because msToMinutesWithSec floors 1500
        // ms to 1 second.
        host.run(1500);

        View dashboard = activity.findViewById(R.id.dashBoardContainer);
        assertEquals("Morning Tide", texts(dashboard.findViewById(R.id.dashboardAudioTitle)));
        // Any duration from 201000 to 201999 ms shows as 3:21.
        assertEquals("3:21", texts(dashboard.findViewById(R.id.audioDurationText)));
        assertEquals("0:01", texts(dashboard.findViewById(R.id.audioProgressText)));

        // The action icon toggles playback: the first click pauses and the second resumes.
        dashboard.findViewById(R.id.audio_action_icon).performClick();
        assertFalse(player().isPlaying());
        dashboard.findViewById(R.id.audio_action_icon).performClick();
        assertTrue(player().isPlaying());

        // Child 0 of the strip view is its row of items. Tapping one switches the player to that
        // song, and the dashboard title follows.
        ViewGroup strip = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.playListHorizontalView)).getChildAt(0);
        assertEquals("Lanterns | Lena Marsh", texts(strip.getChildAt(1)));
        strip.getChildAt(1).performClick();
        host.run(100);
        assertEquals("Lanterns", player().getActiveAudio().getTitle());
        assertEquals("Lanterns", texts(dashboard.findViewById(R.id.dashboardAudioTitle)));

        RecyclerView grid = activity.findViewById(R.id.recycleListView);
        grid.scrollToPosition(0);
        host.run(100);
        // Scrolling the grid down from the top hides the dashboard panel, and the action button
        // shows it again.
        grid.scrollBy(0, 50);
        host.run(100);
        assertEquals(View.INVISIBLE, dashboardVisibility(activity));
        activity.findViewById(R.id.dashboardActionButton).performClick();
        host.run(100);
        assertEquals(View.VISIBLE, dashboardVisibility(activity));
    }

    @Test
    public void queueingBeforeTheServiceHasAPlayerAddsNothing() {
        // Built without host.launch, so the service has not made its player yet. Queueing a song
        // or an album must then do nothing, not even show a toast.
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class).setup().get();
        assertNull(player());
        DashBoardFragment dashboard = (DashBoardFragment) activity.getSupportFragmentManager()
            .findFragmentById(R.id.dashBoardContainer);
        dashboard.addToNowPlayingQueue(song(6, 2, "Open Road", null));
        dashboard.addAlbumToNowPlayingQueue(new AudioAlbumProvider(activity).getAlbums(AudioAlbumProvider.FilterType.ALBUM).get(1));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void horizontalStripsShowAndReportItemsThatComeLater() {
        AudioActivity activity = launch();
        HorizontalListView.OnItemFocusListener focus = new HorizontalListView.OnItemFocusListener() {
            @Override
            public void onItemFocusChanged(View v, int position, boolean state) {
            }
        };
        // A strip with no adapter must still lay out without failing.
        HorizontalListView unset = new HorizontalListView(activity);
        unset.setOnItemFocusChangeListener(focus);
        activity.addContentView(unset, new ViewGroup.LayoutParams(400, 100));
        host.run(100);

        ArrayAdapter<String> titles = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        HorizontalListView strip = new HorizontalListView(activity);
        strip.setOnItemFocusChangeListener(focus);
        // With an empty adapter the strip stays GONE. It becomes visible once an item is added, so
        // it follows changes to the adapter.
        strip.setAdapter(titles, 1080);
        assertEquals(View.GONE, strip.getVisibility());
        activity.addContentView(strip, new ViewGroup.LayoutParams(400, 100));
        titles.add("Open Road");
        host.run(100);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Open Road", texts(((ViewGroup) strip.getChildAt(0)).getChildAt(0)));

        HorizontalScrollWidget row = new HorizontalScrollWidget(activity, null);
        final int[] clicked = { -1 };
        row.setOnItemClickListener(new HorizontalScrollWidget.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                clicked[0] = position;
            }
        });
        row.addChild(new View(activity));
        // After removeAllChild, the next child added counts from position 0 again.
        row.removeAllChild();
        View first = new View(activity);
        row.addChild(first);
        first.performClick();
        assertEquals(0, clicked[0]);
    }

    @Test
    public void theDeleteListReportsTheCheckedRowsAfterARecreation() {
        // The delete list is shown and then the activity is recreated. The fragment restored by
        // its tag must still hold its list and report checked rows to a listener set after the
        // recreation.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ListDeleteFragment delete = new ListDeleteFragment();
        delete.setContext(controller.get());
        delete.setList(new ArrayList<>(Arrays.asList("Open Road", "Signal Fires", "Last Exit")));
        delete.show(controller.get().getSupportFragmentManager(), "delete");
        host.run(0);
        controller.recreate();
        host.run(0);

        delete = (ListDeleteFragment) controller.get().getSupportFragmentManager().findFragmentByTag("delete");
        final SparseBooleanArray[] reported = new SparseBooleanArray[1];
        delete.setOnDeleteListener(new ListDeleteFragment.OnDeleteListener() {
            @Override
            public void onDeleteClicked(SparseBooleanArray checked) {
                reported[0] = checked;
            }
        });
        ListView list = delete.getDialog().findViewById(R.id.listView);
        assertEquals("Last Exit", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 0);
        delete.getDialog().findViewById(R.id.deleteButton).performClick();
        // Only row 2 was checked, so the reported array is true at 2 and false at 0.
        assertTrue(reported[0].get(2) && !reported[0].get(0));
    }

    private static int dashboardVisibility(AudioActivity activity) {
        // Child 0 of the container is the dashboard's root view, whose visibility the action
        // button toggles.
        return ((ViewGroup) activity.findViewById(R.id.dashBoardContainer)).getChildAt(0).getVisibility();
    }

    @Test
    public void aPlaylistIsCreatedFilledPickedAndDeleted() {
        AudioActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_create_playlist);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        // Creating with an empty name keeps the dialog open, shows the hint toast and stores
        // nothing. InputDialog trims the input, so a name of only blanks also counts as empty.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(input.isShowing());
        assertEquals("Enter a name for the playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(PlaylistExecutor.getAll(db()).isEmpty());
        // The dialog's EditText has no id, so findEditText finds it by walking the view tree.
        findEditText(input.getWindow().getDecorView()).setText("Road Trip");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(input.isShowing());
        assertEquals("[Road Trip]", PlaylistExecutor.getAll(db()).toString());

        // Adds the first two songs of the second page of the cell at position 1 to the playlist,
        // one at a time through their add buttons.
        for (int row = 0; row < 2; row++) {
            popupItems(songPage(activity, 1, 1).getChildAt(row).findViewById(R.id.add_button));
            pickFromPopup("Add to Playlist");
            pickFromDialog("Road Trip");
        }

        // Picking the playlist from the menu action loads its two rows into the player, starts
        // playback and stores the name under PlaylistName.
        activity.findViewById(R.id.audioMenuAction).performClick();
        pickFromDialog("Road Trip");
        assertEquals("Road Trip", player().getPlaylistName());
        assertEquals("Road Trip", AppPrefs.getString("PlaylistName", null));
        assertEquals(2, player().getCacheCount());
        assertTrue(player().isPlaying());

        shadowOf(activity).clickMenuItem(R.id.menu_delete_playlist);
        pickFromDialog("Road Trip");
        Dialog delete = ShadowDialog.getLatestDialog();
        ((ListView) delete.findViewById(R.id.listView)).setItemChecked(0, true);
        delete.findViewById(R.id.deleteButton).performClick();
        host.run(100);
        assertEquals(1, FavoriteExecutor.getAll(db(), "Road Trip").size());
        assertEquals(1, player().getCacheCount());
        assertEquals("[Road Trip]", PlaylistExecutor.getAll(db()).toString());

        shadowOf(activity).clickMenuItem(R.id.menu_delete_playlist);
        pickFromDialog("Road Trip");
        delete = ShadowDialog.getLatestDialog();
        // Select all followed by delete empties the playlist. With no rows left the playlist is
        // removed too and playback stops.
        delete.findViewById(R.id.selectAllCheckbox).performClick();
        delete.findViewById(R.id.deleteButton).performClick();
        host.run(100);
        assertTrue(FavoriteExecutor.getAll(db(), "Road Trip").isEmpty());
        assertTrue(PlaylistExecutor.getAll(db()).isEmpty());
        assertEquals(0, player().getCacheCount());
        assertFalse(player().isPlaying());
    }

    /**
     * Depth-first search that returns the first EditText found, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
