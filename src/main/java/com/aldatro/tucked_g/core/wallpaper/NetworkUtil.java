/*
 * Answers connectivity checks through the system ConnectivityManager.
 */
package com.aldatro.tucked_g.core.wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    // Whether a network is connected
    public static boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is null and counts as offline. A network that is still
        // connecting also counts as offline.
        return info != null && info.isConnected();
    }
}
