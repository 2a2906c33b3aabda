// Stand-in for the ad-mediation SDK's entry point: debug flag, start and channel.
package com.anythink.core.b;

import android.content.Context;

public class n {
    static boolean debug;
    static String appId;
    static String channel;

    public static void a(boolean debugLog) { debug = debugLog; }

    public static void a(Context context, String id, String appKey) { appId = id; }

    public static void a(String channelName) { channel = channelName; }
}
