/*
 * Exercises the playback service through the entry points a device uses: intent actions,
 * notification and widget buttons, media-key broadcasts, audio-focus callbacks and task removal.
 * Most tests start from savedQueue, which stores Northbound's three songs in Default and saves id
 * 7 as playing, so the first PLAY restores Signal Fires. After each trigger, host.run lets queued
 * work settle before playing() reads the active title and play state. The failure cases register
 * IOExceptions with ShadowMediaPlayer for chosen media ids, so those tracks fail when their data
 * source is set.
 */
package com.solrotor.app;

import static com.solrotor.stubs.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.database.FavoriteExecutor;
import com.solrotor.app.media.AudioPlayer;
import com.solrotor.app.provider.AudioWidgetProvider;
import com.solrotor.app.services.AudioService;
import com.solrotor.app.utils.AppPrefs;
import com.solrotor.app.utils.ThemeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The player service, the media buttons and the home-screen widget. */
public class PlayerServiceTest extends AppTestBase {

    /**
     * Index i holds the song saved with id 6 + i: Open Road is 6, Signal Fires 7 and Last Exit 8.
     */
    private static final String[] NORTHBOUND = { "Open Road", "Signal Fires", "Last Exit" };

    /** Northbound's songs (ids 6 to 8) in the Default playlist, the second one saved as playing. */
    private void savedQueue() {
        for (int i = 0; i < 3; i++) {
            FavoriteExecutor.add(db(), song(6 + i, 2, NORTHBOUND[i], "Default"));
        }
        // The saved value is matched as a song id, not a list position: 7 restores Signal Fires,
        // the second song, while position 7 would fall outside a three-song queue.
        AppPrefs.setLong("PlayingAudioIndex", 7);
    }

    private void send(String action) {
        // The action is the package prefix plus the short name, so "ACTION_PLAY" is sent as
        // "com.solrotor.app.ACTION_PLAY".
        host.app.startService(new Intent(host.app, AudioService.class).setAction("com.solrotor.app." + action));
        host.run(100);
    }

    private String playing() {
        // Yields strings such as "Signal Fires playing", so one assertion checks both the track
        // and the state.
        return player().getActiveAudio().getTitle() + (player().isPlaying() ? " playing" : " paused");
    }

    /** Applies remote views as the notification shade or the home screen does. */
    private View show(android.widget.RemoteViews views) {
        // Applying into a throwaway FrameLayout gives a real view tree whose clicks fire the
        // remote views' intents, as the clicks below show.
        return views.apply(host.app, new FrameLayout(host.app));
    }

    @Test
    public void restoresTheSavedTrackAndItsNotificationButtonsDriveIt() {
        savedQueue();
        send("ACTION_PLAY");
        assertEquals("Signal Fires playing", playing());

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is fetched by the id the service posts it under, so 1023 must match
        // that id.
        Notification notification = shadowOf(manager).getNotification(1023);
        View shown = show(notification.contentView);
        assertEquals("Signal Fires", texts(shown.findViewById(R.id.notifySongTitle)));
        // The background must be the notification colour that ThemeUtil gives.
        assertEquals(new ThemeUtil().getNotificationColor(host.app),
            ((ColorDrawable) shown.findViewById(R.id.remoteRoot).getBackground()).getColor());

        // Next moves from Signal Fires to Last Exit.
        shown.findViewById(R.id.remoteNext).performClick();
        host.run(100);
        assertEquals("Last Exit playing", playing());
        // The views are applied again from the latest notification, because the earlier tree still
        // holds the old title.
        shown = show(shadowOf(manager).getNotification(1023).contentView);
        assertEquals("Last Exit", texts(shown.findViewById(R.id.notifySongTitle)));

        shown.findViewById(R.id.remotePlayPause).performClick();
        host.run(100);
        assertEquals("Last Exit paused", playing());
        // Resume is clicked on a freshly applied tree; pause and then play toggle back to playing.
        show(shadowOf(manager).getNotification(1023).contentView).findViewById(R.id.remotePlayPause).performClick();
        host.run(100);
        assertEquals("Last Exit playing", playing());

        // Close is clicked on the earlier tree and still reaches the service, which stops playback
        // and then stops itself.
        shown.findViewById(R.id.remoteClose).performClick();
        host.run(100);
        assertFalse(player().isPlaying());
        assertTrue(shadowOf(host.service()).isStoppedBySelf());
    }

    @Test
    public void serviceActionsStepThroughTheQueueAndWrapRound() {
        savedQueue();
        send("ACTION_PLAY");
        // Previous from Signal Fires gives Open Road. Previous again wraps to Last Exit, and next
        // from Last Exit wraps back to Open Road.
        send("ACTION_PREVIOUS");
        assertEquals("Open Road playing", playing());
        send("ACTION_PREVIOUS");
        assertEquals("Last Exit playing", playing());
        send("ACTION_NEXT");
        assertEquals("Open Road playing", playing());
        // ACTION_NOICE only pauses: sending it twice leaves playback paused instead of toggling it
        // back on.
        send("ACTION_NOICE");
        assertEquals("Open Road paused", playing());
        send("ACTION_NOICE");
        assertEquals("Open Road paused", playing());
        send("ACTION_PLAY");
        assertEquals("Open Road playing", playing());
        send("ACTION_PAUSE");
        assertEquals("Open Road paused", playing());
        // Stop is sent while playing, so the check covers stopping a running track.
        send("ACTION_PLAY");
        send("ACTION_STOP");
        assertFalse(player().isPlaying());
    }

    @Test
    public void audioFocusPausesAndOnlyATransientLossResumes() {
        savedQueue();
        send("ACTION_PLAY");
        // The listener comes from the last focus request, so it is only there after PLAY has run.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) host.app
            .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss pauses and the next gain resumes. A full loss also pauses, and a later
        // gain does not restart playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("Signal Fires paused", playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("Signal Fires playing", playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("Signal Fires paused", playing());
    }

    @Test
    public void removingTheTaskSavesThePositionForTheNextStart() {
        savedQueue();
        send("ACTION_PLAY");
        // Playback runs 30000 ms before the task goes, so the saved position is at least that.
        host.run(30000);
        host.service().onTaskRemoved(null);
        assertEquals("Signal Fires paused", playing());
        assertTrue(AppPrefs.getInt("SeekPosition") >= 30000);

        // After newProcess, the next PLAY can only resume from what was saved in prefs.
        newProcess();
        send("ACTION_PLAY");
        assertEquals("Signal Fires playing", playing());
        assertTrue(player().getActiveAudioPosition() >= 30000);
        // The saved position is used once: after the restore it is reset to 0.
        assertEquals(0, AppPrefs.getInt("SeekPosition"));
    }

    @Test
    public void idleServiceStopsAfterFiveMinutesUnlessItPlaysOn() {
        savedQueue();
        send("ACTION_PLAY");
        // 400000 ms of playing is past five minutes with no self-stop, so the idle timer only
        // counts while paused.
        host.run(400000);
        assertFalse(shadowOf(host.service()).isStoppedBySelf());

        send("ACTION_PAUSE");
        // 290000 ms paused is still under the 300000 ms of five minutes; the further 15000 ms
        // reaches 305000 and the service stops itself.
        host.run(290000);
        assertFalse(shadowOf(host.service()).isStoppedBySelf());
        host.run(15000);
        assertTrue(shadowOf(host.service()).isStoppedBySelf());
    }

    @Test
    public void aScreenAttachingCancelsTheIdleStop() {
        savedQueue();
        send("ACTION_PLAY");
        send("ACTION_PAUSE");
        // Opening the album screen after the pause keeps the service alive through 400000 ms.
        launch();
        host.run(400000);
        assertFalse(shadowOf(host.service()).isStoppedBySelf());
    }

    private void unreadable(long id) {
        // ShadowMediaPlayer throws the given exception when its data source is set to this id's
        // content URI, so the player sees that file as unreadable.
        ShadowMediaPlayer.addException(DataSource.toDataSource(host.app,
            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)), new IOException("unreadable"));
    }

    @Test
    public void aTrackThatFailsToPrepareMovesOnToTheNext() {
        // Open Road (id 6) fails, so Play Now on Northbound (cell 1) shows the toast and moves on
        // to Signal Fires.
        unreadable(6);
        AudioActivity activity = launch();
        popupItems(cell(activity, 1).findViewById(R.id.album_art));
        pickFromPopup("Play Now");
        assertEquals("Unable to play the audio.Starting next..", ShadowToast.getTextOfLatestToast());
        assertEquals("Signal Fires playing", playing());
    }

    @Test
    public void aSavedTrackThatFailsIsNotRetriedForeverAndTheNextPickPlays() {
        FavoriteExecutor.add(db(), song(6, 2, "Open Road", "Default"));
        unreadable(6);
        // START_SERVICE restores a queue whose only song fails; the player ends stopped instead of
        // retrying, so host.run returns.
        host.app.startService(new Intent(host.app, AudioService.class).setAction("START_SERVICE"));
        host.run(100);
        assertFalse(player().isPlaying());

        // A readable song put in place of the cache and played at index 0 shows that the earlier
        // failure does not block the next pick.
        player().clearCache();
        player().addItemToCache(song(7, 2, "Signal Fires", "Default"));
        player().executeAt(AudioPlayer.AudioActionType.PLAY, 0);
        host.run(100);
        assertEquals("Signal Fires playing", playing());
    }

    @Test
    public void aSongThatFailsAloneIsNotRetriedForeverNorBreaksTheNextStart() {
        // Id 8 is made unreadable before the Play Now pick; the restart afterwards leaves the
        // player stopped.
        unreadable(8);
        tapSong(launch(), 1, 1, 2, "Play Now");
        host.app.startService(new Intent(host.app, AudioService.class).setAction("START_SERVICE"));
        host.run(100);
        assertFalse(player().isPlaying());
    }

    /** Here the audio output throws where a device's player would fail a call made in the wrong state. */
    @Test
    public void playPreparesTheActiveTrackAgainAfterAStopOrAFailure() {
        // ShadowMediaPlayer reads this property, and clearing it in finally returns other tests to
        // the default behaviour.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
        try {
            savedQueue();
            send("ACTION_PLAY");
            send("ACTION_STOP");
            // PLAY after STOP must prepare Signal Fires again, because under ASSERT starting a
            // stopped player throws.
            send("ACTION_PLAY");
            assertEquals("Signal Fires playing", playing());

            // With all three tracks unreadable, NEXT fails, and the following PLAY leaves Signal
            // Fires active but paused without a state error.
            unreadable(6);
            unreadable(7);
            unreadable(8);
            send("ACTION_NEXT");
            send("ACTION_PLAY");
            assertEquals("Signal Fires paused", playing());
        } finally {
            System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        }
    }

    @Test
    public void mediaButtonsAndBecomingNoisyReachTheService() {
        savedQueue();
        send("ACTION_PLAY");
        // Media keys take the same next, previous and pause paths as the service actions;
        // HEADSETHOOK toggles from paused back to playing.
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Last Exit playing", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Signal Fires playing", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals("Signal Fires paused", playing());
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals("Signal Fires playing", playing());
        // The becoming-noisy broadcast, sent when audio output is about to switch to the speaker,
        // pauses playback.
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.run(100);
        assertEquals("Signal Fires paused", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        // Play and then stop end with playback off.
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(player().isPlaying());
    }

    @Test
    public void onlyAKeyPressOfAMediaKeySendsAnAction() {
        // A key-up of a media key and a key-down of a volume key must each start no service.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)));
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The main looper is idled so any receiver has run before the check that no service was
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    private void mediaKey(int keyCode) {
        // Only key-down events are sent, the kind the receiver acts on.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        host.run(100);
    }

    @Test
    public void homeWidgetShowsTheTrackAndItsButtonsDriveThePlayer() {
        AppWidgetManager manager = AppWidgetManager.getInstance(host.app);
        // The widget is created before any playback, so it starts from the idle state.
        int widget = shadowOf(manager).createWidget(AudioWidgetProvider.class, R.layout.audio_home_widget);
        View shown = shadowOf(manager).getViewFor(widget);
        // The background must be the widget colour that ThemeUtil gives.
        assertEquals(new ThemeUtil().getWidgetColor(host.app),
            ((ColorDrawable) shown.findViewById(R.id.remoteRoot).getBackground()).getColor());

        // The queue is saved after the widget exists; the widget's play/pause then starts Signal
        // Fires.
        savedQueue();
        shown.findViewById(R.id.remotePlayPause).performClick();
        host.run(100);
        assertEquals("Signal Fires playing", playing());
        // The widget views are fetched again after each change, because the earlier tree holds the
        // old text.
        shown = shadowOf(manager).getViewFor(widget);
        assertEquals("Signal Fires", texts(shown.findViewById(R.id.widgetSongTitle)));

        shown.findViewById(R.id.remoteNext).performClick();
        host.run(100);
        assertEquals("Last Exit", texts(shadowOf(manager).getViewFor(widget).findViewById(R.id.widgetSongTitle)));
        shadowOf(manager).getViewFor(widget).findViewById(R.id.remotePlayPause).performClick();
        host.run(100);
        assertEquals("Last Exit paused", playing());

        // With Open Road unreadable, preparing the first cached song fails directly and the widget
        // title is blanked.
        unreadable(6);
        player().prepareAudio(player().getCacheList().get(0));
        assertEquals("", texts(shadowOf(manager).getViewFor(widget).findViewById(R.id.widgetSongTitle)));
    }
}
