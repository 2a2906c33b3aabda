package com.ralnetor.ad.openapi.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralnetor.ad.openapi.BaseApplication;

/**
 * Opens the permission-management page of the phone maker's security app for this app. Where
 * that page is missing the app's own settings page opens instead.
 */
public class PermissionManager {

    private static Intent page(String pkg, String cls) {
        return new Intent().setComponent(new ComponentName(pkg, cls));
    }

    private static String pkg() {
        return BaseApplication.getContext().getPackageName();
    }

    public static void openHuaweiPermissionPage() {
        start(page("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
    }

    public static void openVivoPermissionPage() {
        start(page("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
                .putExtra("packagename", pkg()));
    }

    public static void openOppoPermissionPage() {
        start(page("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity")
                .putExtra("packageName", pkg()));
    }

    public static void openCoolpadPermissionPage() {
        start(page("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain"));
    }

    public static void openMeizuPermissionPage() {
        start(page("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
                .putExtra("packageName", pkg()));
    }

    public static void openXiaomiPermissionPage() {
        start(page("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                .putExtra("extra_pkgname", pkg()));
    }

    /**
     * Samsung manages app permissions on the system's own app page.
     */
    public static void openSamsungPermissionPage() {
        openDefaultPermissionPage();
    }

    /**
     * The app's own page in the system settings.
     */
    public static void openDefaultPermissionPage() {
        BaseApplication.getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", pkg(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void start(Intent intent) {
        try {
            BaseApplication.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            openDefaultPermissionPage();
        }
    }
}
