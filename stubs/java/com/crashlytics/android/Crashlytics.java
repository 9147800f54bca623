/*
 * Stand-in for Fabric's Crashlytics crash reporter (not served by any registry).
 * It keeps the members the app calls and writes each reported exception to the log
 * instead of sending it to Fabric's servers.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    /**
     * Ready without Fabric.with, which the real getInstance needs.
     */
    private static final Crashlytics sInstance = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return sInstance;
    }

    public static void logException(Throwable throwable) {
        sInstance.core.logException(throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.e(TAG, "logException", throwable);
        }
    }
}
