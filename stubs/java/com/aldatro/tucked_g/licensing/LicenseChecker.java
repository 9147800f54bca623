/*
 * Stand-in for the Google Play Licensing client (LVL) and the Play licence server behind it,
 * which can't be had here. Every check is refused: the callback gets dontAllow(NOT_LICENSED)
 * on the main thread. It holds no key and nothing lets a check pass.
 */
package com.aldatro.tucked_g.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        Log.i(TAG, "checkAccess: no licence server, refused");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
