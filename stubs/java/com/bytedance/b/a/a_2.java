// Stand-in for the toutiao (bytedance) APK channel reader: the channel that packaging writes into
// the APK. This APK carries none, so it is "" unless a test packs one with setChannel.
package com.bytedance.b.a;

import android.content.Context;

public class a_2 {
    private static String channel = "";

    public static String a(Context context) {
        return channel;
    }

    public static void setChannel(String packed) {
        channel = packed;
    }
}
