/*
 * Stand-in for the Google Play Licensing client (LVL) that the app builds in: see LicenseChecker.
 */
package com.aldatro.tucked_g.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
