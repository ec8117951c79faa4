/*
 * Draws playback state into two remote layouts held by one process-wide instance. One becomes the
 * custom content of the player notification, and the other is pushed to each placed
 * AudioWidgetProvider home-screen widget. Both layouts are built once in init with theme colors
 * and then changed in place, so each call overwrites only the fields it sets. Album art missing
 * from an AudioDetail is loaded once and stored back on it for later redraws. showWidget and
 * showErrorWidget skip their work when no widget is placed.
 */
package com.solrotor.app.media;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.solrotor.app.MainApplication;
import com.solrotor.app.R;
import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.model.AudioDetail;
import com.solrotor.app.provider.AudioWidgetProvider;
import com.solrotor.app.utils.AppAudioUtil;
import com.solrotor.app.utils.ThemeUtil;
import com.solrotor.app.widgets.RemoveControlWidget;

public class AudioView {

    /**
     * Keeps the Context from the first getInstance call; later calls ignore their argument.
     */
    private static AudioView instance;

    private Context mContext;

    private RemoveControlWidget mRemoveControlWidget;
    /**
     * Null until init; then reused for every notification that getNotification builds.
     */
    private RemoveControlWidget mNotificationWidget = null;

    private AudioView(Context context) {
        mContext = context;
    }

    public static AudioView getInstance(Context context) {
        if (instance == null) {
            instance = new AudioView(context);
            instance.init();
        }
        return instance;
    }

    /**
     * Colors come from ThemeUtil only here, so an existing instance keeps the colors it started
     * with.
     */
    private void init() {
        ThemeUtil tm = new ThemeUtil();
        if (mNotificationWidget == null) {
            mNotificationWidget = new RemoveControlWidget(mContext, mContext.getPackageName(), R.layout.audio_notification_layout);
            mNotificationWidget.setBackgroundColor(tm.getNotificationColor(mContext));
        }

        if (mRemoveControlWidget == null) {
            mRemoveControlWidget = new RemoveControlWidget(mContext, mContext.getPackageName(), R.layout.audio_home_widget);
            mRemoveControlWidget.setBackgroundColor(tm.getWidgetColor(mContext));
        }
    }

    /**
     * A null track gives blank text, a non-playing control and the app's default bitmap; tapping
     * the art or the detail area opens AudioActivity.
     */
    public Notification getNotification(AudioDetail audioDetail, boolean isPlaying) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContent(mNotificationWidget);
        if (audioDetail != null) {
            mNotificationWidget.setTextViewText(R.id.notifySongTitle, audioDetail.getTitle());
            mNotificationWidget.setTextViewText(R.id.notifyArtistName, audioDetail.getArtist());
            mNotificationWidget.refreshPlayControl(isPlaying);
            if (audioDetail.getAlbumArt() != null) {
                // Art already on the AudioDetail, for example from an earlier showWidget, skips
                // the lookup by album id.
                mNotificationWidget.setImageViewBitmap(R.id.notifyAlbumArt, audioDetail.getAlbumArt());
            } else {
                Bitmap bitmap = AppAudioUtil.getAlbumArt(mContext, audioDetail.getAlbumId());
                mNotificationWidget.setImageViewBitmap(R.id.notifyAlbumArt, bitmap);
                // Stored on the AudioDetail so the widget and later notifications reuse it without
                // another lookup.
                audioDetail.setAlbumArt(bitmap);
            }
        } else {
            mNotificationWidget.setTextViewText(R.id.notifySongTitle, "");
            mNotificationWidget.setTextViewText(R.id.notifyArtistName, "");
            mNotificationWidget.refreshPlayControl(false);
            mNotificationWidget.setImageViewBitmap(R.id.notifyAlbumArt, MainApplication.getAppInstance().getDefaultAudioBitmap());
        }

        Intent notificationIntent = new Intent(mContext, AudioActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call yields the same PendingIntent,
        // updated in place instead of added.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationWidget.setOnClickPendingIntent(R.id.notifyAlbumArt, contentIntent);
        mNotificationWidget.setOnClickPendingIntent(R.id.notifyAudioDetailLayout, contentIntent);

        // An ongoing notification cannot be swiped away, so it can be dismissed only while paused.
        builder.setOngoing(isPlaying);
        return builder.build();
    }

    /**
     * Unlike the notification, a null track shows the default title and artist strings and the
     * launcher icon.
     */
    public void showWidget(AudioDetail audioDetail, boolean isPlaying) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
        ComponentName widget = new ComponentName(mContext, AudioWidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widget);
        // With no widget placed nothing is drawn, and missing album art is not loaded here.
        if (widgetIds.length > 0) {
            Intent holdActivityIntent = new Intent(mContext, AudioActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, holdActivityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (audioDetail != null) {

                mRemoveControlWidget.setTextViewText(R.id.widgetSongTitle, audioDetail.getTitle());
                mRemoveControlWidget.setTextViewText(R.id.widgetArtistName, audioDetail.getArtist());
                mRemoveControlWidget.refreshPlayControl(isPlaying);
                if (audioDetail.getAlbumArt() != null) {
                    mRemoveControlWidget.setImageViewBitmap(R.id.widgetAlbumArt, audioDetail.getAlbumArt());
                } else {
                    Bitmap bitmap = AppAudioUtil.getAlbumArt(mContext, audioDetail.getAlbumId());
                    mRemoveControlWidget.setImageViewBitmap(R.id.widgetAlbumArt, bitmap);
                    audioDetail.setAlbumArt(bitmap);
                }
            } else {
                mRemoveControlWidget.setTextViewText(R.id.widgetSongTitle, mContext.getString(R.string.widget_title_default));
                mRemoveControlWidget.setTextViewText(R.id.widgetArtistName, mContext.getString(R.string.widget_artist_default));
                mRemoveControlWidget.refreshPlayControl(false);
                mRemoveControlWidget.setImageViewResource(R.id.widgetAlbumArt, R.drawable.ic_launcher);
            }
            mRemoveControlWidget.setOnClickPendingIntent(R.id.widgetAlbumArt, pendingIntent);
            // Pushes the whole changed layout to every placed widget at once.
            widgetManager.updateAppWidget(widgetIds, mRemoveControlWidget);

        }
    }

    /**
     * Called by prepareAudio on failure; unlike showWidget, it shows blanks and the default bitmap
     * even when a track was active.
     */
    public void showErrorWidget() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
        ComponentName widget = new ComponentName(mContext, AudioWidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widget);
        if (widgetIds.length > 0) {
            Intent holdActivityIntent = new Intent(mContext, AudioActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, holdActivityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoveControlWidget.setTextViewText(R.id.widgetSongTitle, "");
            mRemoveControlWidget.setTextViewText(R.id.widgetArtistName, "");
            mRemoveControlWidget.refreshPlayControl(false);
            mRemoveControlWidget.setImageViewBitmap(R.id.widgetAlbumArt, MainApplication.getAppInstance().getDefaultAudioBitmap());
            mRemoveControlWidget.setOnClickPendingIntent(R.id.widgetAlbumArt, pendingIntent);
            widgetManager.updateAppWidget(widgetIds, mRemoveControlWidget);
        }
    }

    /**
     * Changes only the play control: the same layout object is resent, so title and art stay as
     * the last showWidget or showErrorWidget left them. It runs even when no widget is placed.
     */
    public void updateWidget(boolean isPlaying) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext.getApplicationContext());
        ComponentName widget = new ComponentName(mContext, AudioWidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widget);
        mRemoveControlWidget.refreshPlayControl(isPlaying);
        widgetManager.updateAppWidget(widgetIds, mRemoveControlWidget);
    }
}
