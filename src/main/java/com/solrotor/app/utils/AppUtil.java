/*
 * Small view and toast helpers that work independently of each other: a short toast, the display
 * width in pixels, and a scale-in animation.
 */
package com.solrotor.app.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.solrotor.app.MainApplication;

public class AppUtil {

    public static void showToastShort(String text) {
        // Uses the application context, so it works without an activity at hand but needs
        // MainApplication.onCreate to have run.
        Toast.makeText(MainApplication.getAppInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Grows the view from half its size to full size around its centre.
     */
    public static void setScaleAnimation(View view, int milliseconds) {
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(milliseconds);
        view.startAnimation(animation);
    }
}
