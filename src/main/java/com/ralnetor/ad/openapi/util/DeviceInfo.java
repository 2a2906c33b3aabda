package com.ralnetor.ad.openapi.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device fields that register and registerDevice send. A value the platform refuses or lacks
 * (no permission, no such slot or interface) is "".
 */
public class DeviceInfo {

    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The IMEI of a SIM slot (0 or 1). Needs READ_PHONE_STATE; since Android 10 only system apps
     * may read it, so apps get "".
     */
    public static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = phone(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return orEmpty(tm.getImei(slot));
            }
            return orEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getDeviceId(slot) : tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The number of SIM slots.
     */
    public static int getSimCount(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? phone(context).getPhoneCount() : 1;
    }

    /**
     * Rooted when an su binary is on one of the usual paths.
     */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getMac1() {
        return mac("wlan0");
    }

    public static String getMac2() {
        return mac("eth0");
    }

    private static String mac(String name) {
        try {
            byte[] address = NetworkInterface.getByName(name).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSimReady(Context context) {
        return phone(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback.
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The SIM's operator name, e.g. 中国移动.
     */
    public static String getOperators(Context context) {
        return orEmpty(phone(context).getSimOperatorName());
    }
}
