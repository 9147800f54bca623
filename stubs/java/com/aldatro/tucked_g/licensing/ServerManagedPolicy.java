/*
 * Stand-in for the Google Play Licensing client (LVL) that the app builds in: see LicenseChecker.
 * No licence server answers here, so this policy holds nothing.
 */
package com.aldatro.tucked_g.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
