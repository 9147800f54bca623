/*
 * Stand-in for the Google Play Licensing client (LVL) that the app builds in: see LicenseChecker.
 */
package com.aldatro.tucked_g.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
