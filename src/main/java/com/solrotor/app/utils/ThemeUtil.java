/*
 * Each colour choice is stored as an index into mColors under its own key. getColor resolves a
 * stored index to a colour through the resources, and getFancyTheme picks a style from the light
 * or dark table using the theme colour index. The palette and both theme tables must keep the same
 * length and order, because one index serves all three. A stored index outside 0 to 7 throws
 * ArrayIndexOutOfBoundsException when it is read.
 */
package com.solrotor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;

import com.solrotor.app.R;
import com.solrotor.app.constants.AppPrefs;

/**
 * The colour palette and the picked theme, accent, notification and widget colours, stored as
 * palette indexes in the default SharedPreferences.
 */
public class ThemeUtil {

    /** Key of the Light/Dark list preference. */
    public static final String BASE_THEME = AppPrefs.APP_THEME;

    /** Colour resource ids of the palette, in the order the picker shows them. */
    public static int[] mColors = { R.color.palette_indigo, R.color.palette_teal, R.color.palette_red,
        R.color.palette_pink, R.color.palette_purple, R.color.palette_orange, R.color.palette_green,
        R.color.palette_blue_grey };

    /** One theme per palette colour, for each base theme. */
    private static final int[] LIGHT_THEMES = { R.style.AppTheme_Light_Indigo, R.style.AppTheme_Light_Teal,
        R.style.AppTheme_Light_Red, R.style.AppTheme_Light_Pink, R.style.AppTheme_Light_Purple,
        R.style.AppTheme_Light_Orange, R.style.AppTheme_Light_Green, R.style.AppTheme_Light_BlueGrey };
    /**
     * Same order as mColors and LIGHT_THEMES, so index 2 is red in all three tables.
     */
    private static final int[] DARK_THEMES = { R.style.AppTheme_Dark_Indigo, R.style.AppTheme_Dark_Teal,
        R.style.AppTheme_Dark_Red, R.style.AppTheme_Dark_Pink, R.style.AppTheme_Dark_Purple,
        R.style.AppTheme_Dark_Orange, R.style.AppTheme_Dark_Green, R.style.AppTheme_Dark_BlueGrey };

    /**
     * Preference keys for the four stored palette indexes.
     */
    private static final String THEME_COLOR = "ThemeColorIndex";
    private static final String ACCENT_COLOR = "AccentColorIndex";
    private static final String NOTIFICATION_COLOR = "NotificationColorIndex";
    private static final String WIDGET_COLOR = "WidgetColorIndex";

    private SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void persistIndex(Context context, String key, int index) {
        getPrefs(context).edit().putInt(key, index).apply();
    }

    private int getColor(Context context, String key, int defaultIndex) {
        // Reads the stored index, or defaultIndex when the key is unset, and turns it into a
        // colour through the resources. For example, with no stored accent index, getAccentColor
        // reads index 3, which is palette_pink.
        return context.getResources().getColor(mColors[getPrefs(context).getInt(key, defaultIndex)]);
    }

    public void persistThemeIndex(Context context, int index) {
        persistIndex(context, THEME_COLOR, index);
    }

    public void persistAccentColorIndex(Context context, int index) {
        persistIndex(context, ACCENT_COLOR, index);
    }

    public void persistNotificationColorIndex(Context context, int index) {
        persistIndex(context, NOTIFICATION_COLOR, index);
    }

    public void persistWidgetColorIndex(Context context, int index) {
        persistIndex(context, WIDGET_COLOR, index);
    }

    /**
     * Defaults differ by role: theme 0 (indigo), accent 3 (pink), and notification and widget 7
     * (blue grey).
     */
    public int getThemeColor(Context context) {
        return getColor(context, THEME_COLOR, 0);
    }

    public int getAccentColor(Context context) {
        return getColor(context, ACCENT_COLOR, 3);
    }

    public int getNotificationColor(Context context) {
        return getColor(context, NOTIFICATION_COLOR, 7);
    }

    public int getWidgetColor(Context context) {
        return getColor(context, WIDGET_COLOR, 7);
    }

    public ColorStateList getAccentColorStateList(Context context) {
        // A single-colour state list, giving the same colour for every state.
        return ColorStateList.valueOf(getAccentColor(context));
    }

    /**
     * The style of the stored base theme in the stored theme colour.
     */
    public int getFancyTheme(Context context) {
        String baseTheme = getPrefs(context).getString(BASE_THEME, AppPrefs.DEFAULT_THEME);
        // Any stored value other than DEFAULT_THEME, including an unknown one, selects the dark
        // table. An absent key reads as DEFAULT_THEME and so selects the light table.
        int[] themes = AppPrefs.DEFAULT_THEME.equals(baseTheme) ? LIGHT_THEMES : DARK_THEMES;
        // Reads THEME_COLOR with the same default 0 as getThemeColor, so the theme style and the
        // theme colour stay matched.
        return themes[getPrefs(context).getInt(THEME_COLOR, 0)];
    }
}
