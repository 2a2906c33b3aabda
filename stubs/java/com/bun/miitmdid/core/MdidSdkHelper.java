// Stand-in for the OAID service (MSA): the device's advertising id, one per device.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MdidSdkHelper {

    /** The OAID, computed from the device's ANDROID_ID. */
    public static String getOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
    }
}
