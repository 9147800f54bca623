/*
 * Converts dp to whole pixels using the screen density; for example, 48dp at density 1.5 gives 72
 * pixels.
 */
package com.aldatro.tucked_g.util;

import android.content.Context;

public class DpPx {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
