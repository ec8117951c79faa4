/*
 * Base of the Robolectric tests. Before each test it clears AudioView's static instance and makes
 * a new AndroidHost. Its helpers drive the UI the way a user would: scrolling the album grid to a
 * cell, paging its song pager, tapping rows, and picking items by their shown text from the latest
 * popup or dialog. After each action the helpers call host.run, so queued work finishes before the
 * assertions. Items are matched by text, so the tests depend on the string resources.
 */
package com.solrotor.app;

import static com.solrotor.stubs.AppLauncher.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.media.AudioPlayer;
import com.solrotor.app.media.AudioView;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.stubs.AndroidHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test is a fresh start of the app's process, on the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AndroidHost host;

    @Before
    public void newProcess() {
        // AudioView keeps a static instance that would otherwise carry over from the previous
        // test.
        ReflectionHelpers.setStaticField(AudioView.class, "instance", null);
        host = new AndroidHost();
    }

    protected AudioActivity launch() {
        return (AudioActivity) host.launch();
    }

    protected AudioPlayer player() {
        // Read through the host's service; it is null until the service has made its player, as
        // one test checks.
        return host.service().getAudioPlayer();
    }

    protected static SQLiteDatabase db() {
        // The same database the app uses, so tests can check its rows directly.
        return MainApplication.getAppInstance().getSQLiteInstance();
    }

    protected static AudioDetail song(long id, long albumId, String title, String playlist) {
        AudioDetail detail = new AudioDetail();
        detail.setId(id);
        detail.setAlbumId(albumId);
        detail.setTitle(title);
        detail.setPlaylistName(playlist);
        return detail;
    }

    /** The album cell at this grid position, once it is laid out. */
    protected View cell(AudioActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycleListView);
        grid.scrollToPosition(position);
        // Lets the scroll and layout run; before that, findViewHolderForAdapterPosition can return
        // null.
        host.run(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pages the album cell to one of its song pages and gives that page's list. */
    protected ListView songPage(AudioActivity activity, int position, int page) {
        ViewPager pager = cell(activity, position).findViewById(R.id.audioItemViewPager);
        pager.setCurrentItem(page, false);
        host.run(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge matches the pager's scroll offset is the one on screen. The
            // other children are off-screen neighbours.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.album_list_view);
            }
        }
        throw new AssertionError("page " + page + " is not shown");
    }

    /** Taps the song row, and then the item of the popup that it opens. */
    protected void tapSong(AudioActivity activity, int position, int page, int row, String action) {
        ListView list = songPage(activity, position, page);
        // Clicks the visible child at index row, so row counts from the first shown row.
        list.performItemClick(list.getChildAt(row), row, 0);
        host.run(0);
        pickFromPopup(action);
    }

    /** Taps the view and gives the items of the popup that it opens. */
    protected String popupItems(View view) {
        view.performClick();
        host.run(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = popup.getContentView().findViewById(R.id.listView);
        StringBuilder titles = new StringBuilder();
        // Builds each item view again from the adapter to read its text, and joins the texts with
        // " | ", for example "Play Now | Add to Playlist".
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.append(i > 0 ? " | " : "").append(texts(items.getAdapter().getView(i, null, items)));
        }
        return titles.toString();
    }

    protected void pickFromPopup(String action) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.listView);
        // The click goes by adapter index, so no item view is needed.
        items.performItemClick(null, indexOf(items, action), 0);
        host.run(100);
    }

    /** Picks a row by its text in the list of the dialog shown last. */
    protected void pickFromDialog(String text) {
        host.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        list.performItemClick(null, indexOf(list, text), 0);
        host.run(100);
    }

    protected static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(texts(list.getAdapter().getView(i, null, list)))) {
                return i;
            }
        }
        // Fails the test rather than returning -1, so the error names the missing text.
        throw new AssertionError(text + " is not listed");
    }
}
