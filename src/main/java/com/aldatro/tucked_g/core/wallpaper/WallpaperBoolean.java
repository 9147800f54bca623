/*
 * Holds two static boolean flags, both false until set, that any code in the process can read or
 * write; each setter logs before storing its value.
 */
package com.aldatro.tucked_g.core.wallpaper;

import android.util.Log;

public class WallpaperBoolean {
    static final String TAG = "WallpaperBoolean";
    public static boolean wallpaperAction, wallBackPressed;
    public static boolean getWallpaperAction(){
        return wallpaperAction;
    }
    public static void setWallpaperAction(boolean b){
        Log.i(TAG, "setWallpaperAction");
        wallpaperAction = b;
    }
    public static boolean getWallBackPressed(){
        return wallBackPressed;
    }

    /**
     * Also logs the new value after storing it, so every change shows up in the log.
     */
    public static void setWallBackPressed(boolean b){
        Log.i(TAG, "setValue");
        wallBackPressed = b;
        Log.v("", "" + wallBackPressed);
    }
}
