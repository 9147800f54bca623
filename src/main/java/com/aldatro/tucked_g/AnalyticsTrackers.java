/*
 * Keeps one Google Analytics tracker per Target in a map and builds each one from the
 * R.xml.app_tracker configuration the first time it is asked for. initialize() must run before
 * getInstance(), which throws until it has run; ThemeApp.onCreate makes that call.
 */
package com.aldatro.tucked_g;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

// The app's Google Analytics trackers, made once from res/xml and shared
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    /**
     * Each initialize() call replaces this, which drops any trackers already cached.
     */
    private static AnalyticsTrackers sInstance;

    private final Context mContext;
    private final Map<Target, Tracker> mTrackers = new EnumMap<>(Target.class);

    private AnalyticsTrackers(Context context) {
        // Holds the application context, so the static singleton keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("AnalyticsTrackers.initialize() is called by ThemeApp first");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        if (tracker == null) {
            // Every Target gets its tracker from the same app_tracker config. APP is the only
            // Target, so the map holds at most one tracker.
            tracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker);
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
