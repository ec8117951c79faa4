package com.solrotor.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.solrotor.app.activity.SplashActivity;
import com.solrotor.app.services.AudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the host's part of Android that Robolectric leaves to its caller. Not part of the
 * app. It installs the media stand-in (MediaStoreStub), grants the storage permission, runs AudioService as Android runs a started and bound local service (Robolectric
 * only records startService and bindService), and launches SplashActivity and follows the
 * activities that the app starts, the way a user's tap on the launcher icon does.
 */
public class AndroidHost {

    public final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<AudioService> mService;

    private int mStartId;

    /** The app's AsyncTasks run here, on a real thread, so that run() can wait for them. */
    private final ExecutorService mBackground = Executors.newSingleThreadExecutor();

    public AndroidHost() {
        MediaStoreStub.install(app);
        ShadowPausedAsyncTask.overrideExecutor(mBackground);
        // The user granted storage access when asked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Android creates the service for the first bindService or startService; its binder is
        // what the activity's connection receives.
        mService = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
            mService.get().onBind(null));
    }

    public AudioService service() {
        return mService.get();
    }

    /**
     * Hands each intent given to startService to the service, in order, runs the main thread and
     * the background work until both are idle, then lets the given time pass on the main thread.
     */
    public void run(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                mService.withIntent(intent).startCommand(0, ++mStartId);
            }
            main.idle();
            try {
                mBackground.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        } while (!main.isIdle() || shadowOf(app).peekNextStartedService() != null);
        main.idleFor(Duration.ofMillis(millis));
    }

    /**
     * Taps the launcher icon: starts SplashActivity and follows the activity it starts.
     */
    public Activity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(splash.get());
    }

    /**
     * Starts the activity that the given one started, if any, and returns the one on top.
     */
    public Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return from;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).create().start();
        run(0);
        controller.postCreate(null).resume().visible();
        run(500);
        return controller.get();
    }
}
