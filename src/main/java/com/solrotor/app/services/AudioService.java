/*
 * Playback service that owns one AudioPlayer. Intent actions drive it, and bound activities reach
 * it through LocalBinder. The first action intent creates the player, takes audio focus and
 * registers the media-button receiver, and onDestroy gives all three back. Attaching a screen
 * removes the foreground notification, while detaching, or a play change with no screen attached,
 * posts it. With no screen attached and nothing playing, an idle runnable stops the service after
 * five minutes.
 */
package com.solrotor.app.services;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.solrotor.app.media.AudioPlayer;
import com.solrotor.app.media.AudioView;
import com.solrotor.app.receiver.ServiceActionReceiver;
import com.solrotor.app.utils.AppPrefs;

public class AudioService extends Service implements AudioPlayer.OnPlayChangeListener,
		AudioManager.OnAudioFocusChangeListener {
	
	private final IBinder mIBinder = new LocalBinder();
    private Handler mIdleHandler = null;
	/**
	 * Set only by onActivityAttached and onActivityDetached; it decides whether the notification
	 * and the idle timer are used.
	 */
	private boolean mActivityAttached = false;
	private AudioPlayer mAudioPlayer = null;
	

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart delivers a null intent, which skips both branches and returns
		// START_STICKY without creating the player.
		boolean needMoreProcess = true;

		// CLOSE stops the service and returns START_STICKY_COMPATIBILITY instead of START_STICKY.
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equalsIgnoreCase("com.solrotor.app.ACTION_CLOSE")) {

			selfStop();
			needMoreProcess = false;

		} else if (intent != null && intent.getAction() != null) {

			// The player is created once; later actions reuse it and only refresh its cache.
			if (mAudioPlayer == null) {
				mAudioPlayer = new AudioPlayer(this);
				mAudioPlayer.setOnPlayChangeListener(this);
				AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
				am.requestAudioFocus(AudioService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

				am.registerMediaButtonEventReceiver(new ComponentName(getPackageName(),
						ServiceActionReceiver.class.getName()));
			}

			mAudioPlayer.initAudioCache();
			handleAction(intent.getAction());
		}

		return needMoreProcess ? START_STICKY : START_STICKY_COMPATIBILITY;
	}

	/**
	 * Stop the Service For Close Action From Noti
	 */
	private void selfStop() {

		if (mAudioPlayer != null) {
			mAudioPlayer.execute(AudioPlayer.AudioActionType.STOP);
		}
		AudioView.getInstance(this).updateWidget(false);
		stopSelf();
	}

	/**
	 * Handle Actions From Activity Or Widget
	 * 
	 * @param action
	 */
	private void handleAction(String action) {

		// Matching ignores case, and an unrecognised action does nothing beyond the player setup.
		if (action.equalsIgnoreCase("com.solrotor.app.ACTION_PLAY")) {

			mAudioPlayer.execute(AudioPlayer.AudioActionType.PLAY);

		} else if (action.equalsIgnoreCase("com.solrotor.app.ACTION_PAUSE")) {

			if (mAudioPlayer.isActive()) {
				mAudioPlayer.execute(AudioPlayer.AudioActionType.PAUSE);
			}

		} else if (action.equalsIgnoreCase("com.solrotor.app.ACTION_PREVIOUS")) {

			mAudioPlayer.execute(AudioPlayer.AudioActionType.PREVIOUS);

		} else if (action.equalsIgnoreCase("com.solrotor.app.ACTION_NEXT")) {

			mAudioPlayer.execute(AudioPlayer.AudioActionType.NEXT);
		} else if (action.equalsIgnoreCase("com.solrotor.app.ACTION_STOP")) {

			mAudioPlayer.execute(AudioPlayer.AudioActionType.STOP);

		} else if (action.equalsIgnoreCase("com.solrotor.app.ACTION_NOICE")) {

			// On a headphone unplug the player pauses only when it is both active and playing, so
			// an idle or already paused player is left alone.
			if (mAudioPlayer.isActive() && mAudioPlayer.isPlaying()) {

				mAudioPlayer.execute(AudioPlayer.AudioActionType.PAUSE);
			}
		}
	}

	/**
	 * Service to return the Player Object.
	 */
	public AudioPlayer getAudioPlayer() {

		return mAudioPlayer;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

		if (mAudioPlayer != null && mAudioPlayer.isActive()) {

			int position = mAudioPlayer.getActiveAudioPosition();
			AppPrefs.setInt("SeekPosition", position);

			mAudioPlayer.execute(AudioPlayer.AudioActionType.PAUSE);
		}
	}

	@Override
	public void onDestroy() {
		
		// The pending idle runnable is removed first, so it cannot call selfStop on a service that
		// is being destroyed.
		if(mIdleHandler != null) {

            mIdleHandler.removeCallbacks(mIdleRunnable);
            mIdleHandler = null;
        }
        
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
			// Gives back what onStartCommand took along with the player.
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			am.abandonAudioFocus(AudioService.this);
			am.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(),
					ServiceActionReceiver.class.getName()));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mIBinder;
	}

	public void onActivityAttached(Activity activity) {

		this.mActivityAttached = true;
		cancelIdleListener();
		// stopForeground(true) also removes the notification that showNotification posted.
		stopForeground(true);
	}

	public void onActivityDetached(Activity activity) {

		this.mActivityAttached = false;

		// This needs mAudioPlayer to exist, which holds only after an action intent has reached
		// onStartCommand; before that these calls throw NullPointerException.
		if (mAudioPlayer.isActive()) {
			showNotification();
		    }
		if (!mAudioPlayer.isPlaying()) {
			registerIdleListener();
		}
	}

	@Override
	public void onPlayChanged() {

		if (!mActivityAttached) {
			showNotification();
		}
		// Paused or stopped with no screen attached, the service stops after the idle timeout.
		if (mAudioPlayer.isPlaying()) {
			cancelIdleListener();
		} else {
			registerIdleListener();
		}
	}

	@Override
	public void onPlayError() {

		showNotification();
	}

	/**
	 * Builds the playback notification and posts it as the foreground service's, so that it goes
	 * when a screen attaches or the service stops.
	 */
	public void showNotification() {

		Notification notification = AudioView.getInstance(this).getNotification(mAudioPlayer.getActiveAudio(),
				mAudioPlayer.isPlaying());

		startForeground(1023, notification);
	}

	public class LocalBinder extends Binder {

		public AudioService getInstance() {

			return AudioService.this;
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		if (mAudioPlayer != null) {
			mAudioPlayer.onAudioFocusChange(focusChange);
		}
	}
	
	/**
     * Stops playback and the service once the idle timeout has elapsed.
     */
    private Runnable mIdleRunnable = new Runnable() {
        // Posted with a 5 minute delay by registerIdleListener()
        @Override
        public void run() {
            
            if (mAudioPlayer != null && mAudioPlayer.isActive()) {
                selfStop();
            }
        }
    };

    private Handler getIdleHandler() {
        // The handler is created on the first timer call and is bound to that thread's looper,
        // which for service callbacks is the main thread.
        if (mIdleHandler == null) {
            mIdleHandler = new Handler();
        }
        return mIdleHandler;
    }

    private void registerIdleListener() {
        if (!mActivityAttached) {
            getIdleHandler().removeCallbacks(mIdleRunnable);
            // 300000 ms is five minutes, and removing first keeps at most one stop pending, so
            // each call restarts the countdown.
            getIdleHandler().postDelayed(mIdleRunnable, 300000L);
        }
    }

    /** Cancel any active idle-activator */
    private void cancelIdleListener() {
        getIdleHandler().removeCallbacks(mIdleRunnable);
    }
    

}
