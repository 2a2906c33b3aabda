package com.ralnetor.ad.openapi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnetor.ad.openapi.BaseApplication;

/**
 * The SDK's stored values, kept in the app's SharedPreferences. Getters answer "" (or 0) for a
 * value never stored.
 */
public class AppPrefs {
    private static final String NAME = "ad_openapi_prefs";

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * The account is the token that registration stores: a device with a token is registered.
     */
    public static String getAccount() {
        return getToken();
    }

    public static String getToken() {
        return get("token");
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static String getAppChannel() {
        return get("appChannel");
    }

    public static void setAppChannel(String appChannel) {
        put("appChannel", appChannel);
    }

    public static String getOaid() {
        return get("oaid");
    }

    public static void setOaid(String oaid) {
        put("oaid", oaid);
    }

    public static String getPushId() {
        return get("pushId");
    }

    public static void setPushId(String pushId) {
        put("pushId", pushId);
    }

    public static void setAppKey(String appKey) {
        put("appKey", appKey);
    }

    /**
     * The device-id service's id, stored by setDeviceId.
     */
    public static String getCdid() {
        return get("cdid");
    }

    public static void setDeviceId(String deviceId) {
        put("cdid", deviceId);
    }

    public static String getUmengAppKey() {
        return get("umengAppKey");
    }

    public static void setUmengAppKey(String umengAppKey) {
        put("umengAppKey", umengAppKey);
    }

    public static String getUmengSecret() {
        return get("umengSecret");
    }

    public static void setUmengSecret(String umengSecret) {
        put("umengSecret", umengSecret);
    }

    public static int getUpdateFlag() {
        return prefs().getInt("updateFlag", 0);
    }

    public static void setUpdateFlag(int updateFlag) {
        prefs().edit().putInt("updateFlag", updateFlag).apply();
    }

    public static String getUpdateUrl() {
        return get("updateUrl");
    }

    public static void setUpdateUrl(String updateUrl) {
        put("updateUrl", updateUrl);
    }
}
