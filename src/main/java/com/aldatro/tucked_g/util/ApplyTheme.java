/*
 * Stores one int theme choice in a private preferences file and applies the matching light or dark
 * style to a Context. setConfigTheme writes the choice; the apply and get methods read it back on
 * every call and must run before a layout is inflated, because setTheme only affects views created
 * afterwards.
 */
package com.aldatro.tucked_g.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldatro.tucked_g.R;

public class ApplyTheme {

    public static final String TAG = "ApplyTheme";
    public static final int THEME_DEFAULT = 0;
    private static int theme;
    private static String THEME = "app_theme";
    private static String PREFERENCE_NAME = "my_prefs";

    public static int getConfigTheme(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(THEME, THEME_DEFAULT);
    }

    public static void setConfigTheme(Activity context, int position) {
        SharedPreferences prefs = getPreferences(context);
        // apply() writes to disk asynchronously, but getConfigTheme in this process sees the new
        // value at once.
        prefs.edit().putInt(THEME, position).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void applyThemeWall(Context context){
        Log.i(TAG, "applyThemeWall");
        theme = getConfigTheme(context);

        // Any stored value other than 0 selects the dark wallpaper style.
        if (theme == 0) {
            context.setTheme(R.style.WallPaperTheme);
        } else {
            context.setTheme(R.style.WallPaperThemeDark);
        }
    }

    public static void applyThemeMain(Context context) {
        Log.i(TAG, "applyTheme");
        theme = getConfigTheme(context);

        if (theme == 0) {
            context.setTheme(R.style.AppTheme);
            // Mirrors the choice into ThemeUtil.sTheme as 0 for light or 1 for dark.
            ThemeUtil.sTheme = 0;
        } else {
            context.setTheme(R.style.AppThemeDark);
            ThemeUtil.sTheme = 1;
        }
    }

    public static int getTheme(Context context) {
        theme = getConfigTheme(context);

        int tmp_theme = 0;
        // Unlike the apply methods, only 1 means dark here: a stored 2 falls to default, gets the
        // light style and returns 0.
        switch (theme) {
            case 0:
                context.setTheme(R.style.AppTheme);
                break;
            case 1:
                context.setTheme(R.style.AppThemeDark);
                tmp_theme = 1;
                break;
            default:
                context.setTheme(R.style.AppTheme);
                break;
        }
        return tmp_theme;
    }
}
