/*
 * Hosts the audio library screen: an audio grid and a playback dashboard, both placed under the
 * navigation drawer that SliderActivity inflates, with a floating button that brings the dashboard
 * back. In onStart it starts AudioService and binds to it, and in onStop it unbinds. When the
 * connection arrives, the service's player is handed to the dashboard fragment. Scroll and fetch
 * callbacks from the grid, and drawer open or close events, show or hide the dashboard and the
 * button; mAudioCount lets the drawer listener know whether the grid has anything to show.
 * Playlist dialogs write songs to the favorites tables through FavoriteExecutor and update the
 * dashboard's queue only when the target playlist is the one currently active.
 */
package com.solrotor.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solrotor.app.MainApplication;
import com.solrotor.app.R;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.database.PlaylistExecutor;
import com.solrotor.app.fragment.AddToPlaylistDialogFragment;
import com.solrotor.app.fragment.AudioGridFragment;
import com.solrotor.app.fragment.DashBoardFragment;
import com.solrotor.app.model.AudioAlbum;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.provider.AudioAlbumProvider;
import com.solrotor.app.services.AudioService;
import com.solrotor.app.utils.AppPrefs;
import com.solrotor.app.utils.AppUtil;
import com.solrotor.app.utils.ThemeUtil;
import com.solrotor.app.widgets.InputDialog;
import com.solrotor.app.widgets.ListDeleteDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AudioActivity extends SliderActivity implements AudioGridFragment.OnScrollListener,
    AudioGridFragment.OnContentFetchListener, DashBoardFragment.DashboardListener {

    /**
     * Both fragments are created in onCreate, and many callbacks use them, so they are non-null
     * after onCreate; their views may not exist yet.
     */
    private AudioGridFragment           mAudioGridFragment;
    private DashBoardFragment           mDashBoardFragment;

    /** Service used to play music */
    private AudioService                mAudioPlayerService = null;

    private FloatingActionButton        mFloatingActionButton;

    /**
     * True from the call to bindService until unbinding, whether or not onServiceConnected has
     * fired yet.
     */
    private boolean                     mIsBound;

    private ThemeUtil                   mThemeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mThemeUtil = new ThemeUtil();
        // The theme must be set before super.onCreate, because SliderActivity.onCreate inflates
        // the layout, and theme attributes are resolved when views are inflated.
        setTheme(mThemeUtil.getFancyTheme(this));

        super.onCreate(savedInstanceState);

        // Views and mDrawerLayout exist only after super.onCreate has set the content view, so
        // every lookup below depends on that call coming first.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.fancyToolbar);
        setSupportActionBar(toolbar);

        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.dashboardActionButton);
        mFloatingActionButton.setBackgroundTintList(mThemeUtil.getAccentColorStateList(this));

        // Tapping the button swaps it for the dashboard; the button returns on scroll down, on a
        // fetch that finds audio, or when the drawer closes while audio exists.
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDashboard();
                hideAudioActionButton();
            }
        });

        // Setup audio grid and dashboard fragments
        mAudioGridFragment = new AudioGridFragment();
        mAudioGridFragment.setOnContentFetchListener(this);
        // Commits run asynchronously, so neither fragment's view exists right after these calls;
        // showDashboard and hideDashboard check getView() for null because of this.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.audioGridContainer, mAudioGridFragment).commit();

        mDashBoardFragment = new DashBoardFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.dashBoardContainer, mDashBoardFragment).commit();

        mAudioGridFragment.setOnScrollListener(this);

        // setDrawerListener replaces any listener set before, so this is the only drawer listener
        // the activity keeps.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideAudioActionButton();
                hideDashboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // mAudioCount is 0 until the first successful fetch, and stays 0 after an empty
                // one, so closing the drawer over an empty grid leaves the button hidden.
                if (mAudioCount > 0) {
                    showAudioActionButton();
                }
            }

        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAudioGridFragment != null) {
            // Forwards only the new orientation value so the grid can lay itself out again; other
            // configuration fields are not passed on.
            mAudioGridFragment.onOrientationChange(newConfig.orientation);
        }
    }

    /**
     * Binds to the Audio Service
     */
    private void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through mConnection, so mAudioPlayerService stays null until then.
        bindService(new Intent(this, AudioService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Unbinds Audio Service if bounded
     */
    private void doUnbindService() {

        // The flag keeps unbindService from running for a connection that is not bound, which
        // Android rejects with an IllegalArgumentException.
        if (mIsBound) {

            // Notify the player service that this activity is detaching
            if (mAudioPlayerService != null) {
                // The detach notice is sent while the reference is still held, before the binding
                // is dropped.
                mAudioPlayerService.onActivityDetached(AudioActivity.this);
            }

            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /** Audio Service Connection */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works because AudioService returns its LocalBinder within the same process;
            // the dashboard gets the player before the service learns which activity attached.
            mAudioPlayerService = ((AudioService.LocalBinder) service).getInstance();

            // Initializes the Media Player Controller
            mDashBoardFragment.initMediaPlayer(mAudioPlayerService.getAudioPlayer());

            // Let the player know who is attaching
            mAudioPlayerService.onActivityAttached(AudioActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService, so the reference can outlive onStop until the next connection
            // replaces it.
            mAudioPlayerService = null;
        }
    };

    @Override
    protected void onStart() {
        // Start the Audio Service with this intent
        Intent startServiceIntent = new Intent(getBaseContext(), AudioService.class);
        // Starting the service as well as binding keeps it alive after onStop unbinds, because a
        // started service is not destroyed when its last client unbinds.
        startServiceIntent.setAction("START_SERVICE");
        startService(startServiceIntent);

        doBindService();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with the bind in onStart, so each visible period of the activity holds exactly one
        // binding.
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Event to notify activity that user is scrolling on parent and hence playback controls is
     * being de-activated.
     */
    @Override
    public void onScrollingUp() {
        // Scrolling up hides both playback controls so the grid has the full screen.
        hideDashboard();
        hideAudioActionButton();
    }

    /**
     * Event to notify activity that user is scrolling in parent and hence playback controls is
     * being activated.
     */
    @Override
    public void onScrollingDown() {
        // Scrolling down brings both controls back, whatever mAudioCount holds.
        showDashboard();
        showAudioActionButton();
    }

    /************************************************************************************************************
     * Audio Drawer Events/Actions
     ************************************************************************************************************/

    /**
     * Filters Local Audio Files by [Album Name]
     * 
     * @param view
     */
    public void audioFilterAlbumClicked(View view) {
        if (mAudioGridFragment != null) {
            // Closing the drawer fires onDrawerClosed, which may show the button again before the
            // refresh starts a new fetch.
            mDrawerLayout.closeDrawers();
            // Each filter reloads the grid with a different AudioAlbumProvider grouping; a refresh
            // is expected to report back through onAudioFetchBegin and onAudioFetchSuccess.
            mAudioGridFragment.refresh(AudioAlbumProvider.FilterType.ALBUM);
        }
    }

    /**
     * Filters Local Audio Files by [Artist]
     * 
     * @param view
     */
    public void audioFilterArtistClicked(View view) {
        if (mAudioGridFragment != null) {
            mDrawerLayout.closeDrawers();
            mAudioGridFragment.refresh(AudioAlbumProvider.FilterType.ARTIST);
        }
    }

    /**
     * Filters Local Audio Files by [Year]
     * 
     * @param view
     */
    public void audioFilterLatestClicked(View view) {
        if (mAudioGridFragment != null) {
            mDrawerLayout.closeDrawers();
            mAudioGridFragment.refresh(AudioAlbumProvider.FilterType.YEAR);
        }
    }

    /************************************************************************************************************
     * AudioGridFragment Implementations
     ************************************************************************************************************/

    @Override
    public void onAudioFetchBegin() {
        // Controls stay hidden while a fetch runs; onAudioFetchSuccess shows the button again if
        // results arrive.
        hideDashboard();
        hideAudioActionButton();
    }

    /**
     * Holds the item count from the last successful fetch; the drawer-close listener reads it to
     * decide whether to show the button.
     */
    private int mAudioCount = 0;

    @Override
    public void onAudioFetchSuccess(int count) {
        // With a count of 0 the button stays hidden; the count is stored in either case.
        if (count > 0) {
            showAudioActionButton();
        }
        mAudioCount = count;
    }

    @Override
    public void onAddToPlaylistClicked(AudioDetail audio) {
        // A null audio is ignored, so no dialog opens.
        if (audio != null) {
            showAddToPlaylistPopup(audio);
        }
    }

    /************************************************************************************************************
     * DashboardFragment Implementations
     ************************************************************************************************************/

    @Override
    public void onAddToQueue(AudioDetail audio) {
        if (audio != null) {
            mDashBoardFragment.addToNowPlayingQueue(audio);
        }
    }

    @Override
    public void onPlayAudio(AudioDetail audio) {
        // Playing a single audio resets the active playlist to the default name, saved under the
        // same "PlaylistName" key that showSelectPlaylist writes, and refreshes the dashboard's
        // playlist label.
        String playlistName = getString(R.string.playlist_default_name);
        AppPrefs.setString("PlaylistName", playlistName);
        mDashBoardFragment.refreshPlayListWidget(playlistName);
    }

    @Override
    public void onAddAlbumToQueue(AudioAlbum albumDetail) {
        // The album goes straight into the now-playing queue without any database write, unlike
        // onAddToAlbumClicked, which goes through the playlist dialog.
        mDashBoardFragment.addAlbumToNowPlayingQueue(albumDetail);
    }

    @Override
    public void onAddToAlbumClicked(AudioAlbum addAlbumAudios) {
        showAddAlbumToPlaylistPopup(addAlbumAudios);
    }

    /**
     * Event when album is added
     * 
     * @param addAlbumAudios
     */
    private void onAlbumAdded(String playlistName, AudioAlbum addAlbumAudios) {

        // The queue is updated only when the album went into the active playlist, compared
        // ignoring case: with "Favorites" active, adding to "favorites" appends the album, while
        // adding to "Workout" only changes the database. An empty current playlist never matches.
        String currentPlaylist = mDashBoardFragment.getCurrentPlaylist();

        if (!TextUtils.isEmpty(currentPlaylist) && currentPlaylist.equalsIgnoreCase(playlistName)) {
            // Notify fragment that, there are new audios added to the playlist(favorites)
            mDashBoardFragment.addAlbumToNowPlayingQueue(addAlbumAudios);
        }
    }

    @Override
    public void onPlayAlbum(AudioAlbum albumDetail) {
        // Same reset as onPlayAudio: playing an album switches the active playlist back to the
        // default name.
        String playlistName = getString(R.string.playlist_default_name);
        AppPrefs.setString("PlaylistName", playlistName);

        mDashBoardFragment.refreshPlayListWidget(playlistName);
    }

    /************************************************************************************************************
     * UI Actions
     ************************************************************************************************************/

    /**
     * Shows audio action button
     */
    private void showAudioActionButton() {
        mFloatingActionButton.show();
    }

    /**
     * Hides audio action button
     */
    private void hideAudioActionButton() {
        mFloatingActionButton.hide();
    }

    /**
     * Shows Audio Dashboard on Audio Grid Actions
     */
    private void showDashboard() {
        // This does nothing until the fragment's view exists, and it skips the call when the
        // dashboard is already visible.
        if (mDashBoardFragment != null && mDashBoardFragment.getView() != null
            && mDashBoardFragment.getView().getVisibility() != View.VISIBLE) {
            mDashBoardFragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides Audio Dashboard on Audio Grid Actions
     */
    private void hideDashboard() {
        if (mDashBoardFragment != null && mDashBoardFragment.getView() != null
            && View.INVISIBLE != mDashBoardFragment.getView().getVisibility()) {
            // INVISIBLE rather than GONE keeps the dashboard's space in the layout, so the grid
            // does not jump when the dashboard hides.
            mDashBoardFragment.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.menu_create_playlist:
                new InputDialog(this).show();
                break;

            case R.id.menu_delete_playlist:
                showDeletePlaylist();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showDeletePlaylist() {

        // Reuses the playlist picker with a delete title; picking a playlist opens its song list
        // for deletion, and the create option still opens InputDialog.
        AddToPlaylistDialogFragment dialogFragment = new AddToPlaylistDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AddToPlaylistDialogFragment.TITLE, "Delete Playlist");
        dialogFragment.setArguments(bundle);

        dialogFragment.setListener(new AddToPlaylistDialogFragment.AddToPlaylistDialogListener() {

            @Override
            public void onCreatePlaylistClicked() {
                new InputDialog(AudioActivity.this).show();
            }

            @Override
            public void onPlaylistItemClicked(String playlistName) {
                showDeletePlaylistItem(playlistName);
            }
        });

        dialogFragment.show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());

    }

    private void showDeletePlaylistItem(final String name) {

        final List<String> stringList = new ArrayList<>();
        // The map is keyed by audio id; titles are added in the map's key order, so position i in
        // stringList and in the delete dialog matches the i-th key. Both collections go to
        // onDeleteItem together with the checked positions.
        final HashMap<Long, AudioDetail> dbList = FavoriteExecutor.getAll(MainApplication.getAppInstance()
            .getSQLiteInstance(), name);

        // The do-while calls next() before hasNext(), so it needs at least one entry; this check
        // guarantees that, and a null or empty result shows a toast instead.
        if (dbList != null && dbList.size() > 0) {

            AudioDetail dbAudio;
            Iterator<Long> iterator = dbList.keySet().iterator();
            do {
                dbAudio = dbList.get(iterator.next());
                stringList.add(dbAudio.getTitle());
            } while (iterator.hasNext());

            final ListDeleteDialog dialog = new ListDeleteDialog(AudioActivity.this, stringList);
            dialog.setOnDeleteListener(new ListDeleteDialog.OnDeleteListener() {

                @Override
                public void onDeleteClicked(SparseBooleanArray booleanArray) {
                    mDashBoardFragment.onDeleteItem(booleanArray, dbList, stringList, name);
                }

                @Override
                public void onAllDeleteClicked() {
                    // Deleting everything removes the playlist record and then every favorites
                    // entry stored under that name.
                    PlaylistExecutor.delete(MainApplication.getAppInstance().getSQLiteInstance(), name);
                    FavoriteExecutor.removeAll(MainApplication.getAppInstance().getSQLiteInstance(), name);
                }
            });
            dialog.show();

        } else {
            AppUtil.showToastShort("Playlist Empty");
        }
    }

    /**
     * Returns <tt>true</tt> when audio player is active, otherwise <tt>false</tt>
     */
    public boolean isMusicActive() {
        // Returns false while the dashboard fragment is not created.
        return mDashBoardFragment != null && mDashBoardFragment.isMusicActive();
    }

    @Override
    public void onSelectPlaylistClicked() {
        showSelectPlaylist();
    }

    private void showSelectPlaylist() {

        AddToPlaylistDialogFragment dialogFragment = new AddToPlaylistDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AddToPlaylistDialogFragment.TITLE, "Select Playlist");
        dialogFragment.setArguments(bundle);

        dialogFragment.setListener(new AddToPlaylistDialogFragment.AddToPlaylistDialogListener() {

            @Override
            public void onCreatePlaylistClicked() {
                new InputDialog(AudioActivity.this).show();
            }

            @Override
            public void onPlaylistItemClicked(String playlistName) {
                // The chosen name is saved as the active playlist before the dashboard label is
                // refreshed, so both agree.
                AppPrefs.setString("PlaylistName", playlistName);
                if (mDashBoardFragment != null) {
                    mDashBoardFragment.refreshPlayListWidget(playlistName);
                }
            }
        });

        dialogFragment.show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

    /************************************************************************************************************
     * Other Actions
     ************************************************************************************************************/

    private void showAddAlbumToPlaylistPopup(final AudioAlbum addAlbumAudios) {

        AddToPlaylistDialogFragment dialogFragment = new AddToPlaylistDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AddToPlaylistDialogFragment.TITLE, getString(R.string.add_album_to_playlist));
        dialogFragment.setArguments(bundle);

        dialogFragment.setListener(new AddToPlaylistDialogFragment.AddToPlaylistDialogListener() {

            @Override
            public void onCreatePlaylistClicked() {
                new InputDialog(AudioActivity.this).show();
            }

            @Override
            public void onPlaylistItemClicked(String playlistName) {

                // success turns true if at least one song is newly inserted; FavoriteExecutor.add
                // returning -1 counts as a failed insert. For an album of 10 songs with 7 already
                // in the playlist, the 3 new inserts set success, and the album is offered to the
                // queue.
                boolean success = false;

                // Each song's playlist name is overwritten before it is inserted.
                for (AudioDetail addAudio : addAlbumAudios.getSongs()) {
                    addAudio.setPlaylistName(playlistName);

                    // If audio already exists in playlist, then avoid adding the song by any chance
                    if (!FavoriteExecutor.isAudioExists(MainApplication.getAppInstance().getSQLiteInstance(),
                        addAudio.getId(), addAudio.getPlaylistName())
                        && FavoriteExecutor.add(MainApplication.getAppInstance().getSQLiteInstance(), addAudio) != -1) {
                        success = true;
                    }
                }

                if (success) {
                    // When every song was already present or every insert failed, the queue is
                    // left untouched.
                    onAlbumAdded(playlistName, addAlbumAudios);
                }
                // This toast appears whether or not any song was inserted.
                AppUtil.showToastShort(getString(R.string.album_added_to_playlist));
            }
        });

        dialogFragment.show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

    /**
     * The argument is typed Object but is cast to AudioDetail when a playlist is picked; the only
     * caller, onAddToPlaylistClicked, passes an AudioDetail.
     */
    private void showAddToPlaylistPopup(final Object obj) {

        AddToPlaylistDialogFragment dialogFragment = new AddToPlaylistDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AddToPlaylistDialogFragment.TITLE, getString(R.string.add_audio_to_playlist));
        dialogFragment.setArguments(bundle);

        dialogFragment.setListener(new AddToPlaylistDialogFragment.AddToPlaylistDialogListener() {

            @Override
            public void onCreatePlaylistClicked() {
                new InputDialog(AudioActivity.this).show();
            }

            @Override
            public void onPlaylistItemClicked(String playlistName) {
                AudioDetail addAudio = (AudioDetail) obj;
                // The playlist name set here is the one the existence check and the insert below
                // use.
                addAudio.setPlaylistName(playlistName);

                // Insert data to Favorites Table
                // If audio already exists in playlist, then avoid adding the song by any chance
                if (!FavoriteExecutor.isAudioExists(MainApplication.getAppInstance().getSQLiteInstance(),
                    addAudio.getId(), addAudio.getPlaylistName())) {

                    // The song is inserted only after the existence check, so a playlist never
                    // gets the same audio id twice through this dialog.
                    FavoriteExecutor.add(MainApplication.getAppInstance().getSQLiteInstance(), addAudio);

                    // Get current active playlist
                    String currentPlayList = mDashBoardFragment.getCurrentPlaylist();

                    if (!TextUtils.isEmpty(currentPlayList) && currentPlayList.equalsIgnoreCase(playlistName)) {
                        // Notify fragment that, there are new audios added to the playlist(favorites)
                        mDashBoardFragment.audioAddedToPlaylist(addAudio);
                    }

                    AppUtil.showToastShort(getString(R.string.audio_added_to_playlist));
                } else {
                    // A duplicate makes no database or dashboard change; the user only sees this
                    // toast.
                    AppUtil.showToastShort(getString(R.string.audio_already_added));
                }
            }
        });

        dialogFragment.show(getSupportFragmentManager(), AddToPlaylistDialogFragment.class.getSimpleName());
    }

}
