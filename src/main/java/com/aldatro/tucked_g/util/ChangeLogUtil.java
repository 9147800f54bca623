/*
 * Compares the installed package's version code with the one stored in preferences, and reports
 * the package's version code and name, sending lookup failures to Crashlytics. Each method
 * replaces the static mContext with the caller's application context before using it.
 */
package com.aldatro.tucked_g.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.crashlytics.android.Crashlytics;

public class ChangeLogUtil extends Activity {

    private static Context mContext;

    /**
     * Returns 0 when the installed build is newer than the stored one and records it, otherwise 1.
     * With nothing stored, the old value defaults to 1: version code 5 stores 5 and returns 0,
     * while version code 1 returns 1. A failed lookup gives 0, which is not newer than 1, so the
     * method returns 1.
     */
    public static int checkBuild(Context context, SharedPreferences prefs) {
        mContext = context.getApplicationContext();

        int built = 0;
        int oldbuild = prefs.getInt("Build Number", 1);
        int newbuild = getVersion(mContext);
        if (newbuild > oldbuild) {
            SharedPreferences.Editor editprefs = prefs.edit();
            editprefs.putInt("Build Number", newbuild);
            editprefs.apply();
        } else {
            built = 1;
        }
        return built;
    }

    public static int getVersion(Context context){
        mContext = context.getApplicationContext();

        PackageManager pm = mContext.getPackageManager();
        // Stays 0 when the package manager is absent or the lookup fails.
        int newbuild = 0;
        PackageInfo pInfo;
        if (pm != null) {
            try {
                pInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
                newbuild = pInfo.versionCode;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
        }
        return newbuild;
    }

    /**
     * Returns the version name, or null if the package manager is missing or the lookup fails.
     */
    public static String getBuild(Context context){
        mContext = context.getApplicationContext();

        PackageManager pm = mContext.getPackageManager();
        String newbuild = null;
        PackageInfo pInfo;
        if (pm != null) {
            try {
                pInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
                newbuild = pInfo.versionName;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
        }
        return newbuild;
    }
}
