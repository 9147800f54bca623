/*
 * Stand-in for the Google Play Licensing client (LVL) that the app builds in: see LicenseChecker.
 * No licence response is ever stored here, so there is nothing to obfuscate.
 */
package com.aldatro.tucked_g.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
