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

import java.time.Duration;

/**
 * STAND-IN for the host's part of Android that Robolectric leaves to its caller. Not part of the
 * app. It installs the media stand-in (MediaStoreStub), grants or withholds the storage
 * permission, runs AudioService as Android runs a started and bound local service (Robolectric
 * only records startService and bindService), and launches SplashActivity and follows the
 * activities that the app starts, the way a user's tap on the launcher icon does.
 */
public class AndroidHost {

    public final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<AudioService> mService;

    private int mStartId;

    public AndroidHost(boolean storageGranted) {
        MediaStoreStub.install(app);
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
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
     * Hands each intent given to startService to the service, in order, then lets the main
     * thread run what is due within the given time.
     */
    public void run(long millis) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            mService.withIntent(intent).startCommand(0, ++mStartId);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
