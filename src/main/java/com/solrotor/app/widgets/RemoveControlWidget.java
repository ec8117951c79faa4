package com.solrotor.app.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solrotor.app.R;
import com.solrotor.app.services.AudioService;

/**
 * The remote views of the playback notification and of the home widget. Their previous,
 * play/pause, next and close buttons send the matching action to AudioService.
 */
public class RemoveControlWidget extends RemoteViews {

    private final Context mContext;

    public RemoveControlWidget(Context context, String packageName, int layoutId) {
        super(packageName, layoutId);
        mContext = context;
        setOnClickPendingIntent(R.id.remotePrevious, getServiceIntent("com.solrotor.app.ACTION_PREVIOUS"));
        setOnClickPendingIntent(R.id.remoteNext, getServiceIntent("com.solrotor.app.ACTION_NEXT"));
        setOnClickPendingIntent(R.id.remoteClose, getServiceIntent("com.solrotor.app.ACTION_CLOSE"));
        refreshPlayControl(false);
    }

    private PendingIntent getServiceIntent(String action) {
        Intent intent = new Intent(mContext, AudioService.class).setAction(action);
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setBackgroundColor(int color) {
        setInt(R.id.remoteRoot, "setBackgroundColor", color);
    }

    /**
     * Shows pause while playing, which then pauses, and play otherwise.
     */
    public void refreshPlayControl(boolean isPlaying) {
        setImageViewResource(R.id.remotePlayPause,
            isPlaying ? R.drawable.ic_music_action_pause_round : R.drawable.ic_music_action_play_round);
        setOnClickPendingIntent(R.id.remotePlayPause,
            getServiceIntent(isPlaying ? "com.solrotor.app.ACTION_PAUSE" : "com.solrotor.app.ACTION_PLAY"));
    }
}
