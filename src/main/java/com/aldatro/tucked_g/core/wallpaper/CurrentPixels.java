/*
 * Keeps one width and one height in static fields shared across the process; each setter logs and
 * stores a value, and each getter returns the last stored value, which is zero until set.
 */
package com.aldatro.tucked_g.core.wallpaper;

import android.util.Log;

public class CurrentPixels {
    static final String TAG = "CurrentPixels";
    public static int width, height;

    public static int getHeight(){
        return height;
    }

    public static void setHeight(int i){
        Log.i(TAG, "setValue");
        height = i;
    }

    public static int getWidth(){
        return width;
    }

    public static void setWidth(int i){
        Log.i(TAG, "setValue");
        width = i;
    }
}
