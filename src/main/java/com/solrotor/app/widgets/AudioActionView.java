package com.solrotor.app.widgets;

import android.content.Context;
import android.view.View;

import com.solrotor.app.R;

/**
 * The action menu of a song or an album: play now, add to the now-playing queue (only while music
 * is active) and add to a playlist.
 */
public class AudioActionView {

    private final Context mContext;

    private AudioActionView(Context context) {
        mContext = context;
    }

    public static AudioActionView build(Context context) {
        return new AudioActionView(context);
    }

    /**
     * A new PopupView each time, because its items and callback differ from call to call.
     */
    public void showActionPopup(View anchor, boolean isMusicActive, int gravity,
        final AudioActionCallback callback) {
        final String playNow = mContext.getString(R.string.action_play_now);
        final String addToQueue = mContext.getString(R.string.action_add_to_queue);
        PopupView popupView = PopupView.build(mContext);
        popupView.addItem(playNow, PopupView.ViewType.CUSTOM_PLAY);
        if (isMusicActive) {
            popupView.addItem(addToQueue, PopupView.ViewType.CUSTOM_ADD);
        }
        popupView.addItem(mContext.getString(R.string.add_to_playlist), PopupView.ViewType.CUSTOM_ADD);
        popupView.setOnMenuItemClickListener(new PopupView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(String menuItem) {
                if (playNow.equals(menuItem)) {
                    callback.onPlayActionClicked();
                } else if (addToQueue.equals(menuItem)) {
                    callback.onQueueActionClicked();
                } else {
                    callback.onAddToPlaylistActionClicked();
                }
                return true;
            }
        });
        popupView.show(anchor, gravity);
    }

    public interface AudioActionCallback {
        void onPlayActionClicked();

        void onQueueActionClicked();

        void onAddToPlaylistActionClicked();
    }
}
