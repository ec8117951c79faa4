/*
 * Shows a non-cancelable alert whose single button finishes the current activity and starts
 * SplashActivity with FLAG_ACTIVITY_CLEAR_TOP, relaunching the app from its splash screen.
 * Instances come from build() or the empty constructor.
 */
package com.solrotor.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solrotor.app.R;
import com.solrotor.app.activity.SplashActivity;

/**
 * show the dialog for app restart
 *
 * */

public class AppRestartFragment extends BaseDialogFragment {

    public AppRestartFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.heads_up_title))
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(R.string.restart_required_message)
                .setPositiveButton("RESTART NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp(getActivity());
                    }
                });

        return builder.create();
    }

    /**
     * The host activity is finished first, and the restart intent is then started through the
     * fragment. With CLEAR_TOP, any activities above an existing SplashActivity in the task are
     * cleared.
     */
    private void restartApp(Activity activity) {
        activity.finish();
        Intent restartIntent = new Intent(activity, SplashActivity.class);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartIntent);
    }


    //Builder to build the Class
    public static AppRestartFragment build() {
        // build() takes no arguments, so the dialog's title and message are always the same.
        return new AppRestartFragment();
    }


}
