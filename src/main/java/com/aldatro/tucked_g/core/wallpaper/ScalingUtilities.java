package com.aldatro.tucked_g.core.wallpaper;

import android.graphics.Bitmap;

public class ScalingUtilities {

    // The bitmap scaled to the given size; callers pass the height first
    public static Bitmap performResize(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
