/*
 * Acts as the entry screen that blocks on storage permission. Each time it starts, it either opens
 * AudioActivity and finishes, or asks for READ_EXTERNAL_STORAGE. The permission result either
 * opens the home screen, shows PermissionFragment, or closes this screen.
 */
package com.solrotor.app.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.solrotor.app.R;
import com.solrotor.app.fragment.PermissionFragment;
import com.solrotor.app.utils.PermissionUtil;

/**
 * Introductory activity of the app
 * 
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running the check in onStart means it runs again each time the screen becomes visible,
        // for example after returning from another screen.
        checkPermissionAndLoad();
    }

    /**
     * Proceeds when the storage permission is granted, otherwise requests it.
     */
    protected void checkPermissionAndLoad() {
        if (PermissionUtil.isPermissionGranted(this)) {
            navigateToHome();
        } else {
            String[] permissions = new String[] { READ_EXTERNAL_STORAGE };
            // The request code here must match the one checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 145);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 145) {

            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigateToHome();
            } else {

                // After a denial, a false rationale flag means the system will no longer show the
                // request dialog, so PermissionFragment is shown; a true flag means an ordinary
                // denial, and the screen closes.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE);

                if (!showRationale) {
                    PermissionFragment fragment = new PermissionFragment();
                    fragment.show(getFragmentManager(), PermissionFragment.class.getSimpleName());
                } else {
                    finish();
                }
            }
        }
    }

    private void navigateToHome() {
        Intent homeIntent = new Intent(SplashActivity.this, AudioActivity.class);
        startActivity(homeIntent);
        // Finishing removes the splash screen from the back stack, so Back from AudioActivity does
        // not return here.
        finish();
    }

}
