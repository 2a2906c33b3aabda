/*
 * Drives SplashAdActivity's refused-permission dialog by feeding a refusal straight into
 * onRequestPermissionsResult. The dialog's positive button must open a settings page, and its
 * negative one must either ask again or finish the activity. Each test builds a fresh activity in
 * setUp and reads the result from the application's started-activity queue.
 */
package vip.shangbang.cutwatermelon;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    private Application app;
    private SplashAdActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
    }

    /**
     * Reuses the request code of the activity's last permission request, so the activity takes the
     * result as its own. idle() runs whatever the click posted before the started intent is read,
     * and that intent is null when nothing was started.
     */
    private Intent refuseAndPress(int button) {
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Sets the phone's brand and makes the app-details settings page for this package resolvable,
     * so that page is available as the fallback whatever the brand is.
     */
    private Intent grant(String brand) {
        ShadowBuild.setManufacturer(brand);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.getPackageName())), new ResolveInfo());
        shadowOf(app).checkActivities(true); // a page the phone lacks can't be started
        return refuseAndPress(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void grantOpensTheBrandsPermissionPage() {
        ComponentName miui = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(miui);
        assertEquals(miui, grant("Xiaomi").getComponent());
    }

    @Test
    public void grantOpensAppSettingsForOtherBrandOrMissingPage() {
        // Neither brand's own page is registered with the package manager here, so both must fall
        // back to the app's details page with its package: URI.
        for (String brand : new String[]{"Google", "HUAWEI"}) {
            Intent page = grant(brand);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
            assertEquals("package:" + app.getPackageName(), page.getDataString());
        }
    }

    @Test
    public void cancelAsksAgainUntilRefusedForGood() {
        // While a rationale would still be shown, Cancel must re-request the permission, which
        // appears as the platform's permission-request intent, and must not finish. Once that flag
        // is false, Cancel must finish without starting anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Intent ask = refuseAndPress(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertFalse(activity.isFinishing());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        assertNull(refuseAndPress(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }
}
