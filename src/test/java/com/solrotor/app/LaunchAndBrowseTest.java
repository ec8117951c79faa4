/*
 * Tests the launch path and the album browser by building activities under Robolectric, then
 * reading back views, adapter data and started intents. The permission tests deny storage through
 * the shadow application and feed the denial back to the splash by hand. The browsing tests launch
 * the album screen, work its cells, drawer buttons and pagers, and call host.run so posted work
 * finishes before each assertion. With the seeded albums the title order is Copper Skies,
 * Northbound, Quiet Harbour, so cell index 2 is Quiet Harbour throughout.
 */
package com.solrotor.app;

import static com.solrotor.stubs.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.activity.SplashActivity;
import com.solrotor.app.adapter.AudioGridAdapter;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.fragment.AudioGridFragment;
import com.solrotor.app.fragment.PermissionFragment;
import com.solrotor.app.provider.AudioAlbumProvider;
import com.solrotor.app.widgets.IndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The launch, the album grid and its sort orders. */
public class LaunchAndBrowseTest extends AppTestBase {

    /**
     * Shared by the deny call, the rationale call and the result passed back, so all three name
     * the same permission.
     */
    private static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE };

    @Test
    public void launchWithStorageGrantedOpensTheAlbums() {
        // With storage granted, the launch ends on the album screen rather than staying on the
        // splash.
        assertTrue(launch() instanceof AudioActivity);
    }

    @Test
    public void storageDeniedForGoodShowsThePermissionDialog() {
        // Rationale false is the denied-for-good case, which the splash answers with a dialog
        // instead of closing.
        SplashActivity splash = deniedSplash(false);
        PermissionFragment dialog = (PermissionFragment) splash.getFragmentManager().findFragmentByTag("PermissionFragment");
        // The splash stays open while the dialog is showing.
        assertTrue(!splash.isFinishing());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is run before checking which intent the splash started.
        host.run(0);
        // The positive button leads to the app's own details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void storageDeniedWithRationaleClosesTheApp() {
        SplashActivity splash = deniedSplash(true);
        // With rationale true, the denial closes the splash.
        assertTrue(splash.isFinishing());
    }

    private SplashActivity deniedSplash(boolean rationale) {
        // The denial and the rationale flag are set before the splash is built, because building
        // it makes the request checked on the next lines.
        shadowOf(host.app).denyPermissions(STORAGE);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], rationale);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 145 is the request code the splash asked with; the result below is sent back under the
        // same code.
        assertEquals(145, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The denial is fed in by hand, with the same code and permission.
        splash.onRequestPermissionsResult(145, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        // Commits any fragment transaction the result handler queued, so the tag lookup and the
        // isFinishing checks see its effect.
        splash.getFragmentManager().executePendingTransactions();
        return splash;
    }

    @Test
    public void albumCellsPageFromTheSummaryToTheirSongs() {
        // Adds one song with second argument 1 to Default; the Quiet Harbour summary then reads 1
        // song added to playlist.
        FavoriteExecutor.add(db(), song(4, 1, "The Long Pier", "Default"));
        AudioActivity activity = launch();

        View cell = cell(activity, 2);
        ViewPager pager = cell.findViewById(R.id.audioItemViewPager);
        // Page 0 is the album summary: title, artist, song count and length, year, and the
        // playlist tally.
        assertEquals("Quiet Harbour | Lena Marsh | 5 songs, 17 min | Released: 2011 | 5 | 1 song added to playlist",
            texts(pager.getChildAt(0)));
        // Three pages, matching the three indicator dots below.
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) ((ViewGroup) cell.findViewById(R.id.indicatorLayout)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        // Dot 0 starts selected, matching the summary page.
        assertTrue(dots.getChildAt(0).isSelected());

        // Fetching page 2 also moves the dot selection there, so the indicator follows the pager.
        assertEquals("Gulls at Noon | Lena Marsh", texts(songPage(activity, 2, 2).getChildAt(0)));
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(0).isSelected());
        // Page 1 holds a four-item adapter of its own.
        assertEquals(4, songPage(activity, 2, 1).getAdapter().getCount());

        ((IndicatorView) dots).setCount(2);
        ((IndicatorView) dots).setSelectedIndex(1);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
    }

    @Test
    public void theGridAdapterBindsACellWhoseArtAddsTheAlbumToAPlaylist() {
        AudioActivity activity = launch();
        // The adapter is built separately from the grid the activity shows, using the ALBUM
        // filter, so getView can be tested on its own.
        AudioGridAdapter adapter = new AudioGridAdapter(activity,
            new AudioAlbumProvider(activity).getAlbums(AudioAlbumProvider.FilterType.ALBUM));
        // Wires the grid fragment in as the child-click listener, so the art click below reaches
        // it.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioGridFragment) {
                adapter.setOnChildClickListener((AudioGridFragment) fragment);
            }
        }
        // Position 2 is Quiet Harbour in ALBUM order; a null convertView makes the adapter build a
        // new cell.
        ViewPager pager = adapter.getView(2, null, new FrameLayout(activity)).findViewById(R.id.audioItemViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem builds page 0 directly, without waiting for the pager to lay out.
        View summary = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("Quiet Harbour", texts(summary.findViewById(R.id.album_name)));

        summary.findViewById(R.id.album_art).performClick();
        host.run(0);
        // The dialog is looked up only after host.run has let the click's posted work run.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AddToPlaylistDialogFragment"));
    }

    @Test
    public void noAudioShowsTheEmptyViewUntilARefreshFindsSome() throws Exception {
        // A header-only TSV gives the app a media source with no rows.
        File empty = File.createTempFile("media", ".tsv");
        Files.write(empty.toPath(), "album\tartist\tyear\ttitle\tduration_ms\n".getBytes());
        // Set through a system property that the finally block clears, so later tests get the
        // usual media.
        System.setProperty("solrotor.media", empty.getPath());
        try {
            // The host is rebuilt after the property is set, so the launch below starts from the
            // empty source.
            host = new com.solrotor.stubs.AndroidHost();
            AudioActivity activity = launch();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());

            // Clearing the property and installing the media store stub gives the refresh songs to
            // find.
            System.clearProperty("solrotor.media");
            com.solrotor.stubs.MediaStoreStub.install(host.app);
            // A drawer sort click starts a reload: the empty view hides and the spinner shows
            // until host.run lets the load finish.
            drawerButton(activity, "Artist").performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
            host.run(100);
            // The reload uses Artist order and hides the welcome layout once albums exist.
            assertEquals("[Copper Skies, Quiet Harbour, Northbound]", albumOrder(activity));
            assertEquals(View.GONE, activity.findViewById(R.id.welcomeLayout).getVisibility());
        } finally {
            System.clearProperty("solrotor.media");
        }
    }

    @Test
    public void drawerButtonsSortByArtistAndByYear() {
        AudioActivity activity = launch();
        // The default order is by album title.
        assertEquals("[Copper Skies, Northbound, Quiet Harbour]", albumOrder(activity));

        drawerButton(activity, "Artist").performClick();
        host.run(100);
        // Artist order moves Quiet Harbour ahead of Northbound.
        assertEquals("[Copper Skies, Quiet Harbour, Northbound]", albumOrder(activity));

        drawerButton(activity, "Year").performClick();
        host.run(100);
        // Year order, and then Album order, both give the same sequence as the default here.
        assertEquals("[Copper Skies, Northbound, Quiet Harbour]", albumOrder(activity));

        drawerButton(activity, "Album").performClick();
        host.run(100);
        assertEquals("[Copper Skies, Northbound, Quiet Harbour]", albumOrder(activity));
    }

    /**
     * Searches only the drawer's direct children for a Button with exactly this text. If none
     * matches, it throws an AssertionError naming the text, so a renamed button fails the test.
     */
    private static Button drawerButton(AudioActivity activity, String text) {
        ViewGroup drawer = activity.findViewById(R.id.leftSliderLayout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof Button && text.equals(((Button) drawer.getChildAt(i)).getText().toString())) {
                return (Button) drawer.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    private static String albumOrder(AudioActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycleListView);
        assertNotNull(grid.getAdapter());
        // Reads the adapter's private list by reflection, so the order is that of the data the
        // grid binds, whatever has been laid out.
        java.util.List<Object> albums = ReflectionHelpers.getField(grid.getAdapter(), "mAudioDetails");
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (Object album : albums) {
            titles.add(((com.solrotor.app.model.AudioAlbum) album).getTitle());
        }
        return titles.toString();
    }
}
