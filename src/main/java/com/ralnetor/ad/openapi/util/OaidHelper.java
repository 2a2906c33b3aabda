package com.ralnetor.ad.openapi.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Reads the OAID from the OAID service (after JLibrary.InitEntry), stores it for register and
 * registerDevice, then hands it to the callback.
 */
public class OaidHelper {

    public interface OaidCallback {
        void onOaid(@NonNull String oaid);
    }

    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        String oaid = MdidSdkHelper.getOaid(context);
        AppPrefs.setOaid(oaid);
        callback.onOaid(oaid);
    }
}
