/*
 * Checks the theme settings screen end to end. openSettings clicks the settings menu item of the
 * launched AudioActivity, builds SettingsActivity from the intent that click started, and returns
 * its ThemeFragment; it also keeps the activity and its controller in fields that the tests read
 * later. pickColor clicks a colour preference and then a cell of the grid in the dialog that
 * opens. The tests read stored colours back through a new ThemeUtil, inspect the stroke that marks
 * a grid cell, and follow the AppRestartFragment dialog to a finished settings screen and a
 * SplashActivity start.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

import com.solrotor.app.activity.AudioActivity;
import com.solrotor.app.activity.SettingsActivity;
import com.solrotor.app.activity.SplashActivity;
import com.solrotor.app.fragment.AppRestartFragment;
import com.solrotor.app.utils.ThemeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The colour pickers and the base theme. */
public class SettingsTest extends AppTestBase {

    /**
     * Set by openSettings; the assertions use it as context and as the source of palette colours.
     */
    private SettingsActivity settings;

    /**
     * Kept so that a test can recreate the settings screen, as the widget-colour test does while
     * its picker is open.
     */
    private ActivityController<SettingsActivity> controller;

    /**
     * Must run first in each test, because it sets both fields; the cast assumes the ThemeFragment
     * sits in R.id.fragment_container.
     */
    private SettingsActivity.ThemeFragment openSettings() {
        AudioActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settings = controller.get();
        host.run(0);
        return (SettingsActivity.ThemeFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private GridView pickColor(SettingsActivity.ThemeFragment fragment, String key, int index) {
        fragment.findPreference(key).performClick();
        host.run(0);
        // The latest dialog is the one the preference click just opened, so the click has to come
        // before this lookup.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.colorGridView);
        // A GridView creates child cells only during layout, so without measure and layout
        // getChildAt returns null; the 400 by 400 area has to hold every cell the tests index, up
        // to cell 6.
        grid.measure(0, 0);
        grid.layout(0, 0, 400, 400);
        // A null view and id 0 still reach the grid's item click listener with the given position.
        grid.performItemClick(null, index, 0);
        host.run(0);
        return grid;
    }

    @Test
    public void themeColourIsPickedAndRestartsTheApp() {
        SettingsActivity.ThemeFragment fragment = openSettings();
        GridView grid = pickColor(fragment, "ThemeColor", 2);
        // After the click, the stroke marks cell 0 and not the clicked cell 2, so this grid's
        // marking reflects the colour stored when the dialog opened.
        assertTrue(shadowOf((GradientDrawable) grid.getChildAt(0).getBackground()).getStrokeWidth() > 0);
        assertEquals(0, shadowOf((GradientDrawable) grid.getChildAt(2).getBackground()).getStrokeWidth());
        // Worked mapping: cell 2 stores palette_red.
        assertEquals(settings.getResources().getColor(R.color.palette_red), new ThemeUtil().getThemeColor(settings));

        // A theme colour change leaves this dialog fragment behind under this tag, and its
        // positive button restarts the app.
        AppRestartFragment restart = (AppRestartFragment) settings.getSupportFragmentManager()
            .findFragmentByTag("AppRestartFragment");
        ((AlertDialog) restart.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(0);
        // The restart finishes the settings screen and starts SplashActivity, the same entry point
        // that a launcher tap uses.
        assertTrue(settings.isFinishing());
        Intent restartIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restartIntent.getComponent().getClassName());

        // A fresh AudioActivity, built directly rather than through the splash screen, shows that
        // the stored red reaches a new toolbar.
        AudioActivity restarted = Robolectric.buildActivity(AudioActivity.class).setup().get();
        Toolbar toolbar = restarted.findViewById(R.id.fancyToolbar);
        assertEquals(settings.getResources().getColor(R.color.palette_red),
            ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void accentNotificationAndWidgetColoursAreStored() {
        SettingsActivity.ThemeFragment fragment = openSettings();
        pickColor(fragment, "AccentColor", 5);
        // Only the accent pick is checked for a restart prompt; the notification and widget picks
        // are checked only through their stored values.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("AppRestartFragment") != null);
        pickColor(fragment, "NotificationColor", 1);
        pickColor(fragment, "WidgetColor", 6);

        ThemeUtil theme = new ThemeUtil();
        // Cells clicked above map as follows: accent cell 5 to orange, notification cell 1 to
        // teal, widget cell 6 to green.
        assertEquals(settings.getResources().getColor(R.color.palette_orange), theme.getAccentColor(settings));
        assertEquals(settings.getResources().getColor(R.color.palette_teal), theme.getNotificationColor(settings));
        assertEquals(settings.getResources().getColor(R.color.palette_green), theme.getWidgetColor(settings));
    }

    @Test
    public void aPickerRecreatedWithTheScreenStillMarksTheStoredColour() {
        SettingsActivity.ThemeFragment fragment = openSettings();
        pickColor(fragment, "WidgetColor", 3);
        // Reopens the widget picker after cell 3 was stored, and leaves it open while the activity
        // is recreated.
        fragment.findPreference("WidgetColor").performClick();
        host.run(0);
        controller.recreate();
        host.run(0);

        // This is the dialog shown after recreation, so the rebuilt picker must mark the stored
        // cell 3 rather than cell 0.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.colorGridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 400, 400);
        assertTrue(shadowOf((GradientDrawable) grid.getChildAt(3).getBackground()).getStrokeWidth() > 0);
        assertEquals(0, shadowOf((GradientDrawable) grid.getChildAt(0).getBackground()).getStrokeWidth());
    }

    @Test
    public void darkBaseThemeOffersARestartAndIsUsed() {
        SettingsActivity.ThemeFragment fragment = openSettings();
        ((ListPreference) fragment.findPreference(ThemeUtil.BASE_THEME)).setValue("Dark");
        // Setting the value alone, with no dialog click, is enough to bring up the restart prompt.
        host.run(0);
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("AppRestartFragment") != null);
        // With no colour picked in this test, the Dark value gives AppTheme_Dark_Indigo.
        assertEquals(R.style.AppTheme_Dark_Indigo, new ThemeUtil().getFancyTheme(settings));
    }
}
