package com.solrotor.app;

import static com.solrotor.stubs.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.database.PlaylistExecutor;
import com.solrotor.app.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: the playback dashboard and the playlists. */
public class DashboardAndPlaylistTest extends AppTestBase {

    @Test
    public void dashboardControlsTheTrackAndShowsWithTheActionButton() {
        AudioActivity activity = launch();
        popupItems(cell(activity, 2).findViewById(R.id.album_art));
        pickFromPopup("Play Now");
        host.run(1500);

        View dashboard = activity.findViewById(R.id.dashBoardContainer);
        assertEquals("Morning Tide", texts(dashboard.findViewById(R.id.dashboardAudioTitle)));
        assertEquals("3:21", texts(dashboard.findViewById(R.id.audioDurationText)));
        assertEquals("0:01", texts(dashboard.findViewById(R.id.audioProgressText)));

        dashboard.findViewById(R.id.audio_action_icon).performClick();
        assertFalse(player().isPlaying());
        dashboard.findViewById(R.id.audio_action_icon).performClick();
        assertTrue(player().isPlaying());

        ViewGroup strip = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.playListHorizontalView)).getChildAt(0);
        assertEquals("Lanterns | Lena Marsh", texts(strip.getChildAt(1)));
        strip.getChildAt(1).performClick();
        host.run(100);
        assertEquals("Lanterns", player().getActiveAudio().getTitle());
        assertEquals("Lanterns", texts(dashboard.findViewById(R.id.dashboardAudioTitle)));

        RecyclerView grid = activity.findViewById(R.id.recycleListView);
        grid.scrollToPosition(0);
        host.run(100);
        grid.scrollBy(0, 50);
        host.run(100);
        assertEquals(View.INVISIBLE, dashboardVisibility(activity));
        activity.findViewById(R.id.dashboardActionButton).performClick();
        host.run(100);
        assertEquals(View.VISIBLE, dashboardVisibility(activity));
    }

    private static int dashboardVisibility(AudioActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.dashBoardContainer)).getChildAt(0).getVisibility();
    }

    @Test
    public void aPlaylistIsCreatedFilledPickedAndDeleted() {
        AudioActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_create_playlist);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(input.isShowing());
        assertEquals("Enter a name for the playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(PlaylistExecutor.getAll(db()).isEmpty());
        findEditText(input.getWindow().getDecorView()).setText("Road Trip");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(input.isShowing());
        assertEquals("[Road Trip]", PlaylistExecutor.getAll(db()).toString());

        for (int row = 0; row < 2; row++) {
            popupItems(songPage(activity, 1, 1).getChildAt(row).findViewById(R.id.add_button));
            pickFromPopup("Add to Playlist");
            pickFromDialog("Road Trip");
        }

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
        delete.findViewById(R.id.selectAllCheckbox).performClick();
        delete.findViewById(R.id.deleteButton).performClick();
        host.run(100);
        assertTrue(FavoriteExecutor.getAll(db(), "Road Trip").isEmpty());
        assertTrue(PlaylistExecutor.getAll(db()).isEmpty());
        assertEquals(0, player().getCacheCount());
        assertFalse(player().isPlaying());
    }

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
