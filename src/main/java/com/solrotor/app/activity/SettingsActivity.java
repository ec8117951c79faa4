/*
 * Shows the app's settings screen: an activity themed the same way as the rest of the app that
 * hosts a preference fragment loaded from theme_preferences. Tapping a color preference opens
 * ColorPickerDialogFragment, seeded with the current value from ThemeUtil, and the chosen value is
 * saved back through ThemeUtil. Theme and accent changes, and changes to the base theme
 * preference, open a restart prompt, while notification and widget colors only show a toast. The
 * fragment listens for preference changes only between onResume and onPause.
 */
package com.solrotor.app.activity;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.Toast;

import com.solrotor.app.R;
import com.solrotor.app.fragment.AppRestartFragment;
import com.solrotor.app.fragment.ColorPickerDialogFragment;
import com.solrotor.app.utils.ThemeUtil;

public class SettingsActivity extends AppCompatActivity {

    ThemeUtil mThemeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mThemeUtil = new ThemeUtil();
        // The saved theme must be set before super.onCreate so that the layout inflated below uses
        // it.
        setTheme(mThemeUtil.getFancyTheme(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.fancyToolbar);
        setSupportActionBar(toolbar);

        ThemeFragment themeFragment = new ThemeFragment();
        // ThemeFragment fills fragment_container; replace clears any fragment already in that
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, themeFragment).commit();
    }

    /**
     * Reads colorPrimary from the activity theme, falling back to 0 when it cannot be resolved;
     * recycle must follow the read because TypedArray instances are pooled.
     */
    private int getPrimaryColor() {

        TypedValue value = new TypedValue();
        TypedArray typedArray = obtainStyledAttributes(value.data, new int[] { R.attr.colorPrimary });
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();

        return color;
    }

    public static class ThemeFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

        private ThemeUtil mThemeUtil;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mThemeUtil = new ThemeUtil();
            // The preference hierarchy is loaded here from XML, so onCreatePreferences has nothing
            // to do.
            addPreferencesFromResource(R.xml.theme_preferences);
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registration lasts only while the fragment is resumed; onPause removes it, so
            // preference changes made while paused are not reported here.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {

            // Items are matched by their displayed title, so the titles in theme_preferences must
            // equal these literals exactly; any other title falls through to the superclass and
            // returns its result.
            switch (preference.getTitle().toString()) {

                case "Theme Color":
                    pickAppThemeColor();
                    break;

                case "Accent Color":
                    pickAccentColor();
                    break;

                case "Notification Color":
                    pickNotificationColor();
                    break;

                case "Widget Color":
                    pickWidgetColor();
                    break;

                default:
                    return super.onPreferenceTreeClick(preference);
            }
            return true;
        }

        private void pickAccentColor() {

            // The picker opens on the current accent color, and the picked value is stored as the
            // accent index.
            ColorPickerDialogFragment
                .newInstance(mThemeUtil.getAccentColor(getActivity()),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int value) {
                            mThemeUtil.persistAccentColorIndex(getActivity(), value);
                            // A restart prompt follows because themes are applied in each
                            // activity's onCreate, before its layout is inflated.
                            showAppRestartConfirmation();
                        }
                    })
                .show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void pickAppThemeColor() {

            // A separate ThemeUtil serves both the initial value and the save inside the callback.
            final ThemeUtil utilObj = new ThemeUtil();
            ColorPickerDialogFragment
                .newInstance(utilObj.getThemeColor(getActivity()),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int value) {
                            utilObj.persistThemeIndex(getActivity(), value);
                            showAppRestartConfirmation();
                        }
                    })
                .show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void pickNotificationColor() {

            final ThemeUtil utilObj = new ThemeUtil();
            ColorPickerDialogFragment
                .newInstance(utilObj.getNotificationColor(getActivity()),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int value) {
                            utilObj.persistNotificationColorIndex(getActivity(), value);
                            // Notification color changes show a toast rather than the restart
                            // prompt.
                            Toast.makeText(getActivity(), "Notification color changed!", Toast.LENGTH_SHORT).show();
                        }
                    })
                .show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void pickWidgetColor() {

            final ThemeUtil utilObj = new ThemeUtil();
            ColorPickerDialogFragment
                .newInstance(utilObj.getWidgetColor(getActivity()),
                    new ColorPickerDialogFragment.OnColorPickerListener() {
                        @Override
                        public void onColorPicked(int value) {
                            // Widget color is saved the same way as the notification color, also
                            // without a restart prompt.
                            utilObj.persistWidgetColorIndex(getActivity(), value);
                            Toast.makeText(getActivity(), "Widget color changed!", Toast.LENGTH_SHORT).show();
                        }
                    })
                .show(getFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        private void showAppRestartConfirmation() {
            // Every restart prompt is shown under the same tag, whichever setting triggered it.
            AppRestartFragment.build().show(getFragmentManager(), AppRestartFragment.class.getSimpleName());
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only a change to the base theme key triggers the restart prompt; other keys are
            // ignored here.
            if (key.equals(ThemeUtil.BASE_THEME)) {
                showAppRestartConfirmation();
            }
        }
    }
}
