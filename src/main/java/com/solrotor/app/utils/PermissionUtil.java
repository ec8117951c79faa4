/*
 * Reports whether READ_EXTERNAL_STORAGE is currently granted. It only checks and never asks, so a
 * false result leaves the request to the caller.
 */
package com.solrotor.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    }
}
