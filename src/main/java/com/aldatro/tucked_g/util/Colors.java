package com.aldatro.tucked_g.util;

import android.content.Context;
import android.util.TypedValue;

public class Colors {

    // The colour that the current theme gives the attribute
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
