/*
 * Drives a now-playing screen for an AudioPlayer that the host passes in through initMediaPlayer.
 * It shows the current title, a seek bar with elapsed and total time, a play/pause button and a
 * horizontal list of the queued tracks. The list adapter is kept in the same order as the player's
 * cache, so a tapped row position is used directly as the queue index. While audio plays,
 * audioRunnable polls the player every 100 ms through a Handler to move the seek bar. Views are
 * bound in onActivityCreated, and most methods use mAudioPlayer without a null check, so
 * initMediaPlayer must run after that and before the controls or the queue methods are used.
 */
package com.solrotor.app.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrotor.app.MainApplication;
import com.solrotor.app.R;
import com.solrotor.app.adapter.FavoriteListAdapter;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.database.PlaylistExecutor;
import com.solrotor.app.loader.ImageLoader;
import com.solrotor.app.media.AudioPlayer;
import com.solrotor.app.media.AudioPlayer.AudioActionType;
import com.solrotor.app.model.AudioAlbum;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.utils.AppAudioUtil;
import com.solrotor.app.utils.AppUtil;
import com.solrotor.app.utils.ThemeUtil;
import com.solrotor.app.widgets.HorizontalListView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DashBoardFragment extends Fragment implements AdapterView.OnItemClickListener, AudioPlayer.MediaPlaybackListener,
        HorizontalListView.OnItemFocusListener {

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. audioRunnable
     * runs on it. It is set to null in onDestroy, and release() checks for that.
     */
    private Handler mAudioHandler = new Handler();
    private ImageView mAudioAction = null;
    /**
     * Stays null when the host activity does not implement DashboardListener, so the playlist menu
     * button then does nothing.
     */
    private DashboardListener mDashboardListener;
    private HorizontalListView mPlayListWidget = null;
    /**
     * Created eagerly because the listeners and updateSeek read its fields. The fields are filled
     * once the view exists.
     */
    private AudioViewHolder mAudioViewHolder = new AudioViewHolder();
    /**
     * Holds the queue in the same order as the player's cache list. Its positions are passed to
     * executeAt as queue indices.
     */
    private FavoriteListAdapter mPlayListAdapter = null;
    /**
     * Null until initMediaPlayer receives a non-null player.
     */
    private AudioPlayer mAudioPlayer = null;

    public interface DashboardListener {
        void onSelectPlaylistClicked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here rather than in the constructor, because getView() is only non-null after
        // onCreateView has returned.
        mPlayListWidget = (HorizontalListView) getView().findViewById(R.id.playListHorizontalView);
        mPlayListWidget.setOnItemFocusChangeListener(DashBoardFragment.this);
        initSeekBar();
        initAction();
        initPlaylist();
        // Starts hidden; setVisibility(int) later slides it in.
        getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DashboardListener) {
            mDashboardListener = (DashboardListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_dashboard_adv, container, false);
    }

    private void initSeekBar() {

        mAudioViewHolder.parent = (RelativeLayout) getView().findViewById(R.id.seekBarLayout);
        mAudioViewHolder.seekBar = (SeekBar) getView().findViewById(R.id.audioSeekBar);
        mAudioViewHolder.durationText = (TextView) getView().findViewById(R.id.audioDurationText);
        mAudioViewHolder.progressText = (TextView) getView().findViewById(R.id.audioProgressText);
        // seekBar
        mAudioViewHolder.seekBar.setMax(100);
        mAudioViewHolder.seekBar.setProgress(0);
        setSeekBarColor(mAudioViewHolder.seekBar, getActivity());
        mAudioViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops while the thumb is dragged, so updateSeek cannot pull it back to
                // the playing position.
                mAudioHandler.removeCallbacks(audioRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAudioHandler.removeCallbacks(audioRunnable);
                // The drop point is converted to a playback position using the track's total
                // duration. Polling resumes 100 ms after the seek.
                int totalDuration = mAudioPlayer.getActiveAudioDuration();
                int seekPosition = AppAudioUtil.progressToTimer(seekBar.getProgress(), totalDuration);
                mAudioPlayer.seekToPosition(seekPosition);
                mAudioHandler.postDelayed(audioRunnable, 100);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSeekBarColor(SeekBar seekBar, Context context) {
        // The tint setters exist only from API 21, so older devices keep the default seek bar
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ThemeUtil themeUtil = new ThemeUtil();
            seekBar.setThumbTintList(themeUtil.getAccentColorStateList(context));
            seekBar.setProgressTintList(themeUtil.getAccentColorStateList(context));
        }
    }

    private void initAction() {
        mAudioAction = (ImageView) getView().findViewById(R.id.audio_action_icon);
        mAudioAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles on the player's real state, not on its icon. pauseAudio and
                // resumeAudio swap the icon and start or stop polling.
                if (mAudioPlayer.isPlaying()) {
                    pauseAudio();
                } else {
                    resumeAudio();
                }
            }
        });
    }

    public boolean isMusicActive() {
        // True while the player has an active track, which can be paused. Requires initMediaPlayer
        // to have set the player.
        return mAudioPlayer.getActiveAudio() != null;
    }


    private void initPlaylist() {
        mPlayListAdapter = new FavoriteListAdapter(getActivity(), R.layout.dummy_list_view);
        // Adding or removing items does not refresh the widget. Changes become visible only
        // through setAdapter or an explicit notifyDataSetChanged.
        mPlayListAdapter.setNotifyOnChange(false);
        mPlayListWidget.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position is valid as a queue index only because the adapter and the
                // player cache are filled in the same order.
                mAudioPlayer.executeAt(AudioActionType.PLAY, position);
            }
        });

        mAudioViewHolder.menuPlaylistAction = (ImageView) getView().findViewById(R.id.audioMenuAction);
        mAudioViewHolder.menuPlaylistAction.setColorFilter(Color.WHITE);
        mAudioViewHolder.menuPlaylistAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the callback to the UI thread. The callback is skipped when no listener is
                // attached.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDashboardListener != null) {
                            mDashboardListener.onSelectPlaylistClicked();
                        }
                    }
                });
            }
        });
    }

    /**
     * Assumes the i-th value of tracks is the same item as audioDataList.get(i), because checked
     * positions are mapped through tracks.values() in iteration order.
     */
    public void onDeleteItem(SparseBooleanArray checkItems, HashMap tracks, List<String> audioDataList, String
            selectedPlaylistName) {
        Object[] trackValues = tracks.values().toArray();
        boolean isRefreshPlaylist = false;
        int checkedCount = 0;
        // trackValues must have at least audioDataList.size() entries, and checkItems is indexed
        // by the same positions.
        for (int i = 0; i < audioDataList.size(); i++) {
            //delete selected audio items from the db
            if (checkItems.get(i)) {
                AudioDetail audio = (AudioDetail) trackValues[i];
                // A checked track whose playlist name matches the selected playlist is also taken
                // out of the live queue and the widget. Other checked tracks are only removed from
                // the database.
                if (selectedPlaylistName.equalsIgnoreCase(audio.getPlaylistName())) {
                    if (mAudioPlayer != null && mAudioPlayer.getCacheCount() > 0) {
                        mAudioPlayer.removeAudioById(audio.getId());
                    }
                    removePlaylistItemById(audio.getId());
                    isRefreshPlaylist = true;
                }
                // Database removal happens for every checked item, whether or not its playlist
                // name matched.
                FavoriteExecutor.remove(MainApplication.getAppInstance().getSQLiteInstance(), audio);
                // It equals audioDataList.size() only when every item was selected.
                checkedCount++;
            }
        }
        if (isRefreshPlaylist) {
            // The adapter is re-set because auto-notify is off; without this the removed rows
            // would stay on screen.
            mPlayListWidget.setAdapter(mPlayListAdapter, AppUtil.getDisplayWidth(getActivity()));
            // If the queue is now empty, playback is stopped, the player cache is cleared and the
            // dashboard shows its empty view.
            if (mPlayListAdapter != null && mPlayListAdapter.getCount() == 0) {
                mAudioPlayer.execute(AudioActionType.STOP);
                mAudioPlayer.clearCache();
                refreshDashboard(null);
            }
        }

        //If any default play list items are selected for delete then donot delete the play list from the db
        //If all items from the custom play list is deleted then delete the playlist name from the db also
        if (!selectedPlaylistName.equalsIgnoreCase(getString(R.string.playlist_default_name)) && checkedCount == audioDataList.size()) {
            PlaylistExecutor.delete(MainApplication.getAppInstance().getSQLiteInstance(), selectedPlaylistName);
        }
    }

    /**
     * Removes only the first item with that id. Queue ids stay unique because additions check
     * isAlreadyExistInNowPlaying.
     */
    public void removePlaylistItemById(long id) {
        // Linear scan that stops at the first match. The widget is not refreshed here; callers
        // re-set the adapter.
        for (int i = 0; i < mPlayListAdapter.getCount(); i++) {
            AudioDetail item = mPlayListAdapter.getItem(i);
            if (item.getId() == id) {
                mPlayListAdapter.remove(item);
                break;
            }
        }
    }

    public void initMediaPlayer(AudioPlayer audioPlayer) {
        // A null player shows the empty state and leaves any previous mAudioPlayer in place.
        if (audioPlayer == null) {
            refreshDashboard(null);
            return;
        }
        this.mAudioPlayer = audioPlayer;
        // Re-registers for playback callbacks, which release() clears in onPause.
        mAudioPlayer.setMediaPlaybackListener(DashBoardFragment.this);

        if (mAudioPlayer.getCacheCount() > 0) {
            // The adapter is filled from the cache only when it is empty, so repeated calls (for
            // example on each resume) do not duplicate rows.
            if (mPlayListAdapter.getCount() <= 0) {
                List<AudioDetail> playlist = mAudioPlayer.getCacheList();
                for (AudioDetail detail : playlist) {
                    mPlayListAdapter.add(detail);
                }
                mPlayListWidget.setVisibility(View.VISIBLE);
                mPlayListWidget.setAdapter(mPlayListAdapter, AppUtil.getDisplayWidth(getActivity()));
            }
            // isActive means a current track exists. It may be paused, so the button icon follows
            // isPlaying.
            if (mAudioPlayer.isActive()) {
                mAudioViewHolder.seekBar.setMax(100);
                mAudioHandler.postDelayed(audioRunnable, 100);
                refreshDashboard(mAudioPlayer.getActiveAudio());
                mAudioViewHolder.parent.setVisibility(View.VISIBLE);
                if (mAudioPlayer.isPlaying()) {
                    mAudioAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_action_pause_round));
                } else {
                    mAudioAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_action_play_round));
                    // When paused, the runnable posted above does not update anything, so one
                    // direct updateSeek shows the paused position and times.
                    updateSeek();
                }

            } else {
                refreshDashboard(null);
            }

        } else {
            refreshDashboard(null);
        }
    }

    public void refreshPlayListWidget(String playlistName) {
        // Loads the named playlist's tracks from the database, keyed by track id.
        HashMap<Long, AudioDetail> track = FavoriteExecutor.getAll(MainApplication.getAppInstance().getSQLiteInstance(), playlistName);
        if (track != null && track.size() > 0) {
            // The existing queue is discarded and playback stopped before the new tracks are
            // loaded. The listener is attached again in case onPause cleared it.
            mPlayListAdapter.clear();
            mAudioPlayer.execute(AudioActionType.STOP);
            mAudioPlayer.clearCache();
            mAudioPlayer.setMediaPlaybackListener(DashBoardFragment.this);
            mAudioPlayer.setPlaylistName(playlistName);
            boolean isAdapterEmpty = true;
            Set<Long> keys = track.keySet();
            // The HashMap's key iteration order sets the queue order. The first track starts
            // playing at index 0 as soon as it is cached, before the remaining tracks are added.
            for (Long key : keys) {
                AudioDetail value = track.get(key);
                mAudioPlayer.addItemToCache(value);
                if (isAdapterEmpty) {
                    isAdapterEmpty = false;
                    refreshDashboard(value);
                    mAudioPlayer.executeAt(AudioActionType.PLAY, 0);
                }
                mPlayListAdapter.add(value);
            }
            mPlayListWidget.setVisibility(View.VISIBLE);
            mPlayListWidget.setAdapter(mPlayListAdapter, AppUtil.getDisplayWidth(getActivity()));
        } else {
            // A missing or empty playlist leaves the current queue and playback untouched.
            AppUtil.showToastShort("Playlist it empty. Add few Audios and try again!");
        }
    }

    /**
     * A non-null detail shows its title and the controls. Null shows the empty view and hides and
     * detaches the playlist widget.
     */
    private void refreshDashboard(AudioDetail detail) {
        TextView audioTitle = (TextView) getView().findViewById(R.id.dashboardAudioTitle);
        RelativeLayout audioCenterLayout = (RelativeLayout) getView().findViewById(R.id.audioCenterLayout);
        RelativeLayout audioActionLayout = (RelativeLayout) getView().findViewById(R.id.audioActionLayout);
        TextView emptyView = (TextView) getView().findViewById(R.id.dashboardEmptyView);
        if (detail != null) {
            audioTitle.setText(detail.getTitle());
            audioCenterLayout.setVisibility(View.VISIBLE);
            audioActionLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            audioCenterLayout.setVisibility(View.GONE);
            audioActionLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            mPlayListWidget.setVisibility(View.GONE);
            if (mPlayListAdapter != null) {
                mPlayListWidget.setAdapter(null, AppUtil.getDisplayWidth(getActivity()));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Stops polling and playback callbacks while the fragment is not in the foreground.
        // initMediaPlayer or a play action restores the listener.
        release();
        super.onPause();
    }

    private void release() {
        if (mAudioPlayer != null) {
            mAudioPlayer.setMediaPlaybackListener(null);
        }
        if (mAudioHandler != null) {
            mAudioHandler.removeCallbacks(audioRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayListAdapter != null) {
            mPlayListAdapter.clear();
        }
        if (mPlayListWidget != null) {
            mPlayListWidget.clear();
        }
        // Nulled after destroy; release() checks for null before using it.
        mAudioHandler = null;
    }

    /**
     * Reschedules itself only while the player is playing. A pause, completion or error therefore
     * ends the loop after its next run. Every place that starts it first checks or clears pending
     * posts, so only one loop runs at a time.
     */
    private Runnable audioRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioPlayer.isPlaying()) {
                updateSeek();
                mAudioHandler.postDelayed(this, 100);
            }
        }
    };


    private void pauseAudio() {
        mAudioPlayer.execute(AudioActionType.PAUSE);
        mAudioAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_action_play_round));
        // The pending poll is removed so the seek bar freezes at the paused position.
        mAudioHandler.removeCallbacks(audioRunnable);
    }

    private void resumeAudio() {
        mAudioPlayer.execute(AudioActionType.RESUME);
        mAudioAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_action_pause_round));
        // Polling restarts 100 ms after resuming.
        mAudioHandler.postDelayed(audioRunnable, 100);
    }

    /**
     * Called after completion or an error. If the cache still holds tracks, the button returns to
     * the play icon; otherwise the dashboard shows its empty state.
     */
    private void restartAction() {
        mAudioHandler.removeCallbacks(audioRunnable);
        if (mAudioPlayer.getCacheCount() > 0) {
            mAudioAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_action_play_round));
        } else {
            refreshDashboard(null);
        }
    }

    /**
     * Seekbar update
     */
    private void updateSeek() {
        // Both values come from the player's active track. They feed the time labels and the
        // percentage set on the 0–100 seek bar.
        int totalDuration = mAudioPlayer.getActiveAudioDuration();
        int currentDuration = mAudioPlayer.getActiveAudioPosition();

        // Displaying Total Audio Duration time
        mAudioViewHolder.durationText.setText(AppAudioUtil.msToMinutesWithSec(totalDuration));

        // Displaying time completed playing
        mAudioViewHolder.progressText.setText(AppAudioUtil.msToMinutesWithSec(currentDuration));

        // Updating progress bar
        int progress = AppAudioUtil.getProgressPercentage(currentDuration, totalDuration);
        mAudioViewHolder.seekBar.setProgress(progress);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Re-registers before playing, so onPlayStarting still arrives after onPause has cleared
        // the listener.
        mAudioPlayer.setMediaPlaybackListener(DashBoardFragment.this);
        mAudioPlayer.executeAt(AudioActionType.PLAY, position);
    }

    @Override
    public void onPlayStarting(AudioDetail detail) {
        // A new track resets the bar to 0, starts polling, shows its title and the seek bar area,
        // and switches the button to pause.
        mAudioViewHolder.seekBar.setMax(100);
        mAudioViewHolder.seekBar.setProgress(0);
        mAudioHandler.postDelayed(audioRunnable, 100);
        refreshDashboard(detail);
        mAudioViewHolder.parent.setVisibility(View.VISIBLE);
        mAudioAction.setImageDrawable(getResources().getDrawable(R.drawable.ic_music_action_pause_round));
    }

    @Override
    public void onProgressListener(AudioDetail detail) {
    }

    @Override
    public void onCompletionListener() {
        restartAction();
    }

    @Override
    public void onErrorListener() {
        // Only shows the message and resets the controls through restartAction; this method starts
        // no other track itself.
        AppUtil.showToastShort("Unable to play the audio.Starting next..");
        restartAction();
    }

    public String getCurrentPlaylist() {
        // Returns an empty string when no player is set. addToNowPlayingQueue then adds nothing.
        return mAudioPlayer != null ? mAudioPlayer.getPlaylistName() : "";
    }

    public void audioAddedToPlaylist(AudioDetail detail) {
        // The track is added to both the adapter and the player cache so row positions stay equal
        // to queue indices. Needs a player to be set.
        if (mPlayListAdapter != null && mPlayListWidget != null) {
            mPlayListAdapter.add(detail);
            mAudioPlayer.addItemToCache(detail);
        } else {
            return;
        }
        // An explicit refresh is needed because auto-notify is off. It is switched off again right
        // after.
        mPlayListAdapter.notifyDataSetChanged();
        mPlayListAdapter.setNotifyOnChange(false);
    }

    @Override
    public void onItemFocusChanged(View gainFocus, int position, boolean hasFocus) {
        // The focused row loads its album art; a row losing focus drops its bitmap. A new
        // ImageLoader is created for each focus gain.
        if (gainFocus != null) {
            ImageView thumbView = (ImageView) gainFocus.findViewById(R.id.thumbnailView);
            AudioDetail gainFocusAudio = mPlayListAdapter.getItem(position);
            if (thumbView != null && gainFocusAudio != null) {
                if (hasFocus) {
                    new ImageLoader(getActivity()).loadBitmap(gainFocusAudio.getAlbumId(), thumbView);
                } else {
                    thumbView.setImageBitmap(null);
                }
            }
        }
    }

    public void addToNowPlayingQueue(AudioDetail detail) {
        // Duplicates are matched by track id against the player's cache.
        if (isAlreadyExistInNowPlaying(detail)) {
            AppUtil.showToastShort("Already added to now playing queue");
        } else {
            String playlistName = getCurrentPlaylist();
            detail.setPlaylistName(playlistName);
            // With no current playlist name, the track is not queued and no toast is shown,
            // although its playlist name has already been set to the empty string.
            if (!TextUtils.isEmpty(playlistName)) {
                audioAddedToPlaylist(detail);
                AppUtil.showToastShort("Added to now playing queue");
            }
        }
    }

    /**
     * Songs already queued, matched by id, are skipped. The toast reports whether at least one was
     * added. Without a player nothing is added and no toast appears.
     */
    public void addAlbumToNowPlayingQueue(AudioAlbum detail) {
        if (mPlayListAdapter == null || mPlayListWidget == null || mAudioPlayer == null) {
            return;
        }
        boolean isAdded = false;
        for (AudioDetail audio : detail.getSongs()) {
            if (!isAlreadyExistInNowPlaying(audio)) {
                String playlistName = getCurrentPlaylist();
                audio.setPlaylistName(playlistName);
                mPlayListAdapter.add(audio);
                mAudioPlayer.addItemToCache(audio);
                isAdded = true;
            }
        }
        if (isAdded) {
            mPlayListAdapter.notifyDataSetChanged();
            mPlayListAdapter.setNotifyOnChange(false);
            AppUtil.showToastShort("Album Added to now playing queue");
        } else {
            AppUtil.showToastShort("Already added to now playing queue");
        }
    }

    /**
     * A null cache list, or no player, counts as "not present".
     */
    private boolean isAlreadyExistInNowPlaying(AudioDetail detail) {
        // Linear scan of the player's cache, comparing ids.
        List<AudioDetail> details = mAudioPlayer != null ? mAudioPlayer.getCacheList() : null;
        if (details != null) {
            for (AudioDetail inNow : details) {
                if (inNow.getId() == detail.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing before the view exists. The animation starts before the new visibility is
     * applied.
     */
    public void setVisibility(int visibility) {
        if (getView() != null) {
            Animation animation;
            // Any value other than VISIBLE (INVISIBLE or GONE) uses the slide-down animation.
            if (visibility == View.VISIBLE) {
                animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.view_slide_up_anim);
            } else {
                animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.view_slide_down_anim);
            }
            getView().startAnimation(animation);
            getView().setVisibility(visibility);
        }
    }

    /**
     * Views are looked up once in initSeekBar and initPlaylist.
     */
    private static class AudioViewHolder {
        TextView durationText;
        TextView progressText;
        ImageView menuPlaylistAction;
        /**
         * Container of the seek bar and time labels. It is made visible when a track starts or
         * when a player with an active track is attached.
         */
        RelativeLayout parent;
        SeekBar seekBar;
    }
}
