package com.aldatro.tucked_g.util;

import android.app.Activity;
import android.content.Intent;

public class ThemeUtil {
    public static int sTheme;

    // Keeps the theme and starts the activity again so that it takes effect
    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }
}
