/*
 * Each call fetches the default SharedPreferences through the application instance, so
 * MainApplication.onCreate must have run first. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.solrotor.app.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrotor.app.MainApplication;

/**
 * Static helpers over the app's default SharedPreferences, the same file the settings screen
 * writes.
 */
public class AppPrefs {

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppInstance());
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * Missing int and long keys read as 0, so a stored 0 cannot be told from an absent key.
     */
    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void setLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public static void removePrefsKey(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
