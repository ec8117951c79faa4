package com.solrotor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solrotor.app.R;

/**
 * All App's content that require navigation drawer can be extended from this activity so that there
 * is a single common place that handles the functionality.
 */
public class SliderActivity extends AppCompatActivity {

    /**
     * Both fields are null until onCreate() runs. Subclasses may use them only after calling
     * super.onCreate().
     */
    protected DrawerLayout      mDrawerLayout     = null;
    protected LinearLayout      mDrawerItemLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The drawer layout is the content view for every subclass. Subclasses look up their own
        // views in it and do not call setContentView() again.
        setContentView(R.layout.activity_audio_drawer);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerItemLayout = (LinearLayout) findViewById(R.id.leftSliderLayout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }
}
