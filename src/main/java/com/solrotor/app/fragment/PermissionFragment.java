package com.solrotor.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.solrotor.app.R;

/**
 * Shown once storage access is denied for good: offers the app's page in the system settings,
 * where the access can be given, or closing the app. SplashActivity checks again in onStart.
 */
public class PermissionFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_message)
            .setIcon(R.drawable.ic_launcher)
            .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            })
            .setNegativeButton(R.string.close_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            })
            .create();
    }
}
