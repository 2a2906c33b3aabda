// Stand-in for the device-id service's (shuzilm) entry point: init with the app's key, then a
// query that hands the listener the device's id, computed here from the device's own ids.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class p {

    /** Init with the service key; the real service starts collecting here, the stand-in has nothing to start. */
    public static void b(Context context, String key) {
    }

    /** Hands the listener the device id: the same for one device, whatever the channel. */
    public static void a(Context context, String channel, String message, int type, o listener) {
        String ids = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        listener.a(UUID.nameUUIDFromBytes(ids.getBytes()).toString().replace("-", ""));
    }
}
