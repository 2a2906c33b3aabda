/*
 * Starts a check by handing the whole VersionParams, as a Serializable extra under
 * VersionParams.KEY, to the service class it names, then sets VersionCheckConfig.running.
 */
package com.ralnetor.ad.openapi.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class VersionChecker {
    /**
     * Starts the params' service with the params and marks a check running.
     */
    public static void check(Context context, VersionParams params) {
        Intent intent = new Intent(context, params.getService());
        intent.putExtra(VersionParams.KEY, params);
        context.startService(intent);
        VersionCheckConfig.running = true;
    }
}
