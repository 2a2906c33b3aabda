package com.ralnetor.ad.openapi.versionchecklib.core;

/**
 * State shared by the update check.
 */
public class VersionCheckConfig {
    // True from VersionChecker.check until the check ends, fails or is cancelled; written on the main thread.
    public static boolean running;
}
