/*
 * Plays a playlist of device audio tracks through one MediaPlayer, addressing each track by its
 * MediaStore id. Commands arrive through execute, executeAt, onCompletion and onAudioFocusChange.
 * The inner AudioCache picks a track by moving the shared mPlayingAudioIndex cursor, prepareAudio
 * resets and prepares the player synchronously, and onPrepared decides whether playback starts. A
 * failed prepare posts a skip through mNextHandler, and mFailedCount ends the skipping once as
 * many tracks as the cache holds have failed in a row. AppPrefs keeps the playlist name, a pending
 * seek position and the last started track id between sessions.
 */
package com.solrotor.app.media;

import android.content.ContentUris;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.utils.AppPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "AudioPlayer";

    /**
     * Each AudioPlayer has its own cache, which reads that player's index and playlist name.
     * initialize creates it only once, and release clears its list but keeps the object.
     */
    private AudioCache mAudioCache = null;
    /**
     * Set to null by release(); execute and executeAt then do nothing, and only the
     * AUDIOFOCUS_GAIN case builds a new one.
     */
    private MediaPlayer mMediaPlayer = null;
    private MediaPlaybackListener mMediaPlaybackListener = null;
    private final Context mContext;
    /**
     * Table read by AudioFetcher when the cache is empty; initAudioCache sets it from the
     * PlaylistName preference.
     */
    private String mPlaylistName = "Default";

    /**
     * Static, so shared by all AudioPlayer instances; set only when a transient loss paused
     * playback, and cleared when a later gain resumes it.
     */
    private static boolean isAudioFocusLoss = false;
    /**
     * Bound to the constructing thread's Looper, so a skip after a failed prepare runs later
     * instead of recursing inside prepareAudio.
     */
    private Handler mNextHandler = new Handler();
    /**
     * Cursor into the cache list. -1 means nothing is selected, so the step in getNewAudio yields
     * index 0 first.
     */
    private int mPlayingAudioIndex = -1;

    /**
     * Set by prepareAudio only on success, and by initAudioCache just before preparing; null makes
     * isActive false.
     */
    private AudioDetail mPlayingAudio = null;

    private OnPlayChangeListener mOnPlayChangeListener = null;
    /**
     * Read by onPrepared: when false, the prepared track stays paused and the flag returns to
     * true. Only initAudioCache clears it.
     */
    private boolean canAutoStart = true;

    /**
     * False after STOP and while no track is prepared, when start() could not play and the active
     * track must be prepared again.
     */
    private boolean isPrepared = false;

    /** Tracks that failed to prepare in a row since the last one that prepared. */
    private int mFailedCount = 0;


    public enum AudioActionType {
        PLAY,
        PAUSE,
        RESUME,
        STOP,
        NEXT,
        PREVIOUS,
        SHUFFLE
    }

    public AudioPlayer(Context context) {
        mContext = context;
        initialize();
    }

    public void release() {
        if (mAudioCache != null) {
            mAudioCache.clear();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setOnPlayChangeListener(OnPlayChangeListener listener) {
        this.mOnPlayChangeListener = listener;
    }

    /**
     * Reuses an existing player and cache; the partial wake lock keeps the CPU running during
     * playback with the screen off.
     */
    private void initialize() {

        if (mMediaPlayer == null)
            mMediaPlayer = new MediaPlayer();

        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setOnErrorListener(this);

        if (mAudioCache == null)
            mAudioCache = new AudioCache();


    }

    /**
     * Restores the last session when nothing is active: on an empty cache getNewAudio loads the
     * stored playlist and picks the entry with the saved PlayingAudioIndex id. canAutoStart is
     * cleared first, so that track is prepared but left paused.
     */
    public void initAudioCache() {
        setPlaylistName(AppPrefs.getString("PlaylistName", "Default"));
        if (mPlayingAudio == null) {
            mPlayingAudio = mAudioCache.getNewAudio();
            if (mPlayingAudio != null) {
                canAutoStart = false;
                prepareAudio(mPlayingAudio);
                AudioView.getInstance(mContext).showWidget(mPlayingAudio, isPlaying());
            }
        }

    }

    public boolean isActive() {

        return (mPlayingAudio != null);
    }

    public void setPlaylistName(String playlistName) {
        mPlaylistName = playlistName;
    }

    public String getPlaylistName() {
        return mPlaylistName;
    }

    public void setMediaPlaybackListener(MediaPlaybackListener mediaPlaybackListener) {
        mMediaPlaybackListener = mediaPlaybackListener;
    }

    /**
     * The cache keeps the caller's list object, not a copy, and the cursor is left unchanged.
     */
    public void setAudioList(List<AudioDetail> audioList) {
        mAudioCache.setList(audioList);
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void addAll(List<AudioDetail> audioList) {
        mAudioCache.addList(audioList);
    }

    /**
     * Removes the first entry with this id; the cursor is not adjusted, so later positions now
     * hold different tracks.
     */
    public void removeAudioById(long itemId) {
        mAudioCache.removeById(itemId);
    }

    /**
     * NEXT wraps from the last index to 0, so completion loops over the playlist.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mMediaPlaybackListener != null)
            mMediaPlaybackListener.onCompletionListener();
        execute(AudioActionType.NEXT);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mMediaPlaybackListener != null)
            mMediaPlaybackListener.onErrorListener();
        return true;
    }

    /**
     * A stored SeekPosition is applied once and then deleted. With canAutoStart false the track
     * stays paused; otherwise it starts, the UI refreshes and its id is saved under the
     * PlayingAudioIndex key.
     */
    public void onPrepared(MediaPlayer mediaplayer) {

        int seek = AppPrefs.getInt("SeekPosition");
        if (seek > 0) {
            mMediaPlayer.seekTo(seek);
            AppPrefs.removePrefsKey("SeekPosition");
        }
        if (!canAutoStart) {
            canAutoStart = true;
        } else {
            mMediaPlayer.start();
            onRefreshUINewPlayback();
            AppPrefs.setLong("PlayingAudioIndex", mPlayingAudio.getId());
        }
    }

    /**
     * Does nothing while the player is released; for a newly prepared track, playback starts in
     * onPrepared rather than here.
     */
    public void execute(AudioActionType actionType) {
        Log.i(TAG, actionType.toString());
        if (mMediaPlayer != null) {
            switch (actionType) {
                case PLAY:
                    // No active track: cursor -1 steps to 0, or an empty cache loads the stored
                    // playlist, and onPrepared handles the start.
                    if (mPlayingAudio == null) {
                        prepareAudio(mAudioCache.getNewAudio());
                        return;
                    }
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        onUpdateUIControlChange();
                    } else if (!isPrepared) {
                        // onPrepared starts the track once it is prepared again.
                        prepareAudio(mPlayingAudio);
                    } else {
                        mMediaPlayer.start();
                        onUpdateUIControlChange();
                    }
                    break;
                case PAUSE:
                    mMediaPlayer.pause();
                    onUpdateUIControlChange();
                    break;
                case RESUME:
                    if (!isPrepared) {
                        prepareAudio(mPlayingAudio);
                        break;
                    }
                    mMediaPlayer.start();
                    onUpdateUIControlChange();
                    break;
                case STOP:
                    mMediaPlayer.stop();
                    // start() is not allowed on a stopped MediaPlayer, so the next PLAY or RESUME
                    // goes through prepareAudio.
                    isPrepared = false;
                    onUpdateUIControlChange();
                    break;
                case NEXT:
                    // An empty cache loads the stored playlist instead of stepping; a null track
                    // makes prepareAudio return false and change nothing.
                    prepareAudio(mAudioCache.getNextAudio());
                    break;
                case PREVIOUS:
                    prepareAudio(mAudioCache.getPreviousAudio());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Only PLAY acts here. The position is stored before preparing so NEXT and PREVIOUS step from
     * it. An out-of-range position throws from List.get.
     */
    public void executeAt(AudioActionType actionType, int position) {

        if (mMediaPlayer != null) {
            switch (actionType) {
                case PLAY:
                    mPlayingAudioIndex = position;
                    prepareAudio(mAudioCache.getAtPosition(position));
                    break;
                case PAUSE:
                    break;
                case RESUME:
                    break;
                case STOP:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removing any queued skip first means several failures before the handler runs still cause
     * only one skip.
     */
    private void tryToPlayNext() {
        mNextHandler.removeCallbacks(mNextRunnable);
        mNextHandler.post(mNextRunnable);
    }

    /**
     * A permanent loss pauses without setting isAudioFocusLoss, so only a transient loss is
     * resumed when focus returns.
     */
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
				/*
				 * resume playback
				 */
                if (mMediaPlayer == null)
                    initialize();
                else if (!mMediaPlayer.isPlaying() && isAudioFocusLoss) {
                    execute(AudioActionType.RESUME);
                    isAudioFocusLoss = false;
                }
                mMediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
				/*
				 * pause playback
				 */
                if (mMediaPlayer.isPlaying()) {
                    execute(AudioActionType.PAUSE);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				/*
				 * just pause, resume when focus is gained again
				 */
                if (mMediaPlayer.isPlaying()) {
                    execute(AudioActionType.PAUSE);
                    isAudioFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				/*
				 * lower the volume while playing
				 */
                if (mMediaPlayer.isPlaying()) {
                    // Ducks both channels to a tenth of full volume; the gain case restores 1.0.
                    mMediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Blocks the calling thread in prepare(). Returns true and makes audioDetail active only on
     * success; a null track returns false with no side effects, and on IOException the active
     * track stays, the error is reported and a skip is posted.
     */
    public boolean prepareAudio(AudioDetail audioDetail) {
        boolean noError = false;
        if (audioDetail == null) {
            return noError;
        }
        long itemId = audioDetail.getId();

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }

        // For id 42 this is the external audio media content URI with /42 appended.
        Uri audioUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, itemId);
        try {
            // Cleared before reset so a failure leaves it false, and PLAY or RESUME then
            // re-prepare rather than call start().
            isPrepared = false;
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), audioUri);
            mMediaPlayer.prepare();
            isPrepared = true;
            mFailedCount = 0;
            if (mMediaPlaybackListener != null) {
                mMediaPlaybackListener.onPlayStarting(audioDetail);
            }
            mPlayingAudio = audioDetail;
            noError = true;
        } catch (IOException e) {
            if (mMediaPlaybackListener != null)
                mMediaPlaybackListener.onErrorListener();
            if (mOnPlayChangeListener != null) {
                mOnPlayChangeListener.onPlayError();
            }
            AudioView.getInstance(mContext).showErrorWidget();
            // A track that fails to prepare moves on to the next one.
            mFailedCount++;
            tryToPlayNext();
        }

        return noError;
    }

    /**
     * Example with three cached tracks that all fail: counts 1 and 2 are below 3 and run NEXT; at
     * 3 the skipping stops.
     */
    private Runnable mNextRunnable = new Runnable() {

        @Override
        public void run() {
            // Skipping stops once every queued track has failed in a row. Then nothing is left to
            // load paused, so the next track that the user picks starts.
            if (mFailedCount < mAudioCache.getCount()) {
                execute(AudioActionType.NEXT);
            } else {
                canAutoStart = true;
            }
        }
    };

    /**
     * For a changed track: showWidget redraws title, artist and art, while onUpdateUIControlChange
     * only flips the play control.
     */
    public void onRefreshUINewPlayback() {
        if (mOnPlayChangeListener != null) {
            mOnPlayChangeListener.onPlayChanged();
        }
        AudioView.getInstance(mContext).showWidget(mPlayingAudio, isPlaying());
    }

    public void onUpdateUIControlChange() {
        if (mOnPlayChangeListener != null) {
            mOnPlayChangeListener.onPlayChanged();
        }
        AudioView.getInstance(mContext).updateWidget(isPlaying());
    }

    public void seekToPosition(int position) {
        mMediaPlayer.seekTo(position);
    }

    public int getActiveAudioDuration() {
        return mMediaPlayer.getDuration();
    }

    public int getActiveAudioPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public interface MediaPlaybackListener {
        void onCompletionListener();

        void onErrorListener();

        void onProgressListener(AudioDetail audio);

        void onPlayStarting(AudioDetail audio);
    }

    public interface OnPlayChangeListener {
        void onPlayChanged();

        void onPlayError();
    }

    public void playlistItemRemoved(int position) {
        mAudioCache.removeItem(position);
    }

    public int getCacheCount() {
        return mAudioCache.getCount();
    }

    /**
     * Returns the live list, so changes by the caller alter what NEXT and PREVIOUS step through.
     */
    public List<AudioDetail> getCacheList() {
        return mAudioCache.getList();
    }

    public AudioDetail getActiveAudio() {
        return mPlayingAudio;
    }

    /**
     * Cursor -1 makes the next pick start at index 0, and the null active track makes the widget
     * show its placeholder. The saved PlayingAudioIndex id is kept.
     */
    public void clearCache() {
        mAudioCache.clear();
        mPlayingAudioIndex = -1;
        mPlayingAudio = null;
        mFailedCount = 0;
        AppPrefs.removePrefsKey("SeekPosition");
        onRefreshUINewPlayback();
    }

    public void addItemToCache(AudioDetail addAudio) {
        mAudioCache.addItem(addAudio);
    }

    /**
     * Playlist whose cursor is the outer mPlayingAudioIndex; stepping and lookups move that
     * cursor, and an empty list makes the getters load the stored playlist.
     */
    private class AudioCache {
        private List<AudioDetail> mAudioList = new ArrayList<AudioDetail>();

        /**
         * Appends the stored playlist and returns the entry matching the saved PlayingAudioIndex
         * id, or null when the database gives nothing.
         */
        public AudioDetail getDefaultAudio() {
            mAudioList.addAll(AudioFetcher.readAudioFromDb(mPlaylistName));

            if (mAudioList.size() > 0) {
                return findAudioById(AppPrefs.getLong("PlayingAudioIndex"));
            }
            return null;
        }

        public AudioDetail getNewAudio() {
            if (mAudioList.isEmpty()) {
                return getDefaultAudio();
            }
            return mAudioList.get(getNextIndex());
        }

        public AudioDetail getNextAudio() {

            if (mAudioList.isEmpty()) {
                return getDefaultAudio();
            }
            return mAudioList.get(getNextIndex());
        }


        /**
         * Moves the cursor to the match; with no match it returns the first entry and leaves the
         * cursor as it was.
         */
        public AudioDetail findAudioById(long itemId) {
            int index = 0;
            for (AudioDetail audioDetail : mAudioList) {
                if (audioDetail.getId() == itemId) {
                    mPlayingAudioIndex = index;
                    return audioDetail;
                }
                index++;
            }// end of foreach
            return mAudioList != null ? mAudioList.get(0) : null;
        }

        public AudioDetail getPreviousAudio() {
            if (mAudioList.isEmpty()) {
                return getDefaultAudio();
            }
            return mAudioList.get(getPreviousIndex());
        }


        /**
         * size is the last valid index. With three tracks it is 2: cursor -1 becomes 0, 1 becomes
         * 2, and 2 wraps to 0.
         */
        private int getNextIndex() {
            int size = mAudioList.size() - 1;
            if (size == mPlayingAudioIndex) {
                // because already completed whole playlist
                mPlayingAudioIndex = 0;
            } else {
                mPlayingAudioIndex++;
            }

            return mPlayingAudioIndex;
        }

        /**
         * With three tracks, cursor 2 becomes 1 and 0 wraps to 2.
         */
        private int getPreviousIndex() {
            if (mPlayingAudioIndex == 0) {
                // wrap around to the end of the playlist
                mPlayingAudioIndex = mAudioList.size() - 1;
            } else {
                mPlayingAudioIndex--;
            }
            return mPlayingAudioIndex;
        }

        public AudioDetail getAtPosition(int index) {
            return mAudioList.get(index);
        }

        public int getCount() {
            return mAudioList.size();
        }

        public List<AudioDetail> getList() {
            return mAudioList;
        }

        public void setList(List<AudioDetail> audioList) {
            this.mAudioList = audioList;
        }

        public void addList(List<AudioDetail> audioList) {
            mAudioList.addAll(audioList);
        }

        public void clear() {
            mAudioList.clear();
        }

        public void addItem(AudioDetail addAudio) {
            mAudioList.add(addAudio);
        }

        public void removeItem(int position) {
            if (mAudioList.size() > 0) {
                mAudioList.remove(position);
            }
        }

        /**
         * Breaking right after the removal leaves the for-each before its iterator sees the
         * changed list, which would throw ConcurrentModificationException.
         */
        public void removeById(long itemId) {
            for (AudioDetail audioDetail : mAudioList) {
                if (itemId == audioDetail.getId()) {
                    mAudioList.remove(audioDetail);
                    break;
                }
            }// end of foreach
        }
    }// end of inner class
}// end of outer class
