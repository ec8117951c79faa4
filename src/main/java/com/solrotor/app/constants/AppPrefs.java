/*
 * Holds three public static string constants, not final, used as preference keys and a default
 * value.
 */
package com.solrotor.app.constants;

public class AppPrefs {

    public static String TYPE = "TYPE";
    public static String APP_THEME = "Theme";
    public static String DEFAULT_THEME = "Light";

}
