package com.ralnetor.ad.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields every signed request shares, and the body's wrapping.
 */
public class CommonParams {
    private static final String SDK_VERSION = "1.0";

    /**
     * A new list of the common signed keys; the caller adds its own.
     */
    public static List<String> newSignKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("os");
        keys.add("sdkVersion");
        return keys;
    }

    /**
     * A new map of the common signed fields, keyed as newSignKeys lists them.
     */
    public static HashMap<String, Object> baseParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("sdkVersion", SDK_VERSION);
        return params;
    }

    /**
     * The body of a wrapped request: {"data": params}.
     */
    public static Map<String, Object> wrapParams(Map<String, Object> params) {
        Map<String, Object> body = new HashMap<>();
        body.put("data", params);
        return body;
    }

    /**
     * The app's version name, "" when it has none (the value also goes into the query).
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
