/*
 * Robolectric tests of the update flow. AdManager2.checkUpdate starts UpAppService. The service
 * starts CheckUpDialogActivity. Confirming there starts the service again to download, and the
 * download ends in an install Intent. Robolectric only queues started services and activities, so
 * the tests take each Intent off the shadow's queue and run the service themselves.
 * VersionCheckConfig.running is the static flag that ties the steps together, and a local
 * HttpServer serves the APK bytes.
 */
package com.ralnetor.ad.openapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import com.ralnetor.ad.openapi.ui.appUpdate.CheckUpDialogActivity;
import com.ralnetor.ad.openapi.ui.appUpdate.UpAppService;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.versionchecklib.core.VersionCheckConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
    /**
     * Filled once from a seeded Random, so every test compares against the same bytes.
     */
    private static final byte[] APK = new byte[20000];
    /**
     * Null until the first setUp starts the server; later tests reuse the server that is already
     * running.
     */
    private static String apkBase;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.ensureStarted();
        // running is static, so a check left open by an earlier test would stop this test's
        // checkUpdate from starting a service.
        VersionCheckConfig.running = false;
        app = RuntimeEnvironment.getApplication();
        if (apkBase == null) {
            new Random(6).nextBytes(APK);
            // Serves the APK at /app.apk; other paths answer 404.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/app.apk", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws java.io.IOException {
                    // Declares exactly APK.length bytes, and closing the body after writing them
                    // ends the exchange.
                    ex.sendResponseHeaders(200, APK.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(APK);
                    out.close();
                }
            });
            server.start();
            apkBase = "http://localhost:" + server.getAddress().getPort() + "/";
        }
    }

    @Test
    public void confirmDownloadsApkAndStartsInstaller() throws Exception {
        // Confirm starts UpAppService again, this time to download. runService runs it and returns
        // the activity it starts, which is the installer.
        offer(0, apkBase + "app.apk").findViewById(R.id.update_confirm).performClick();
        Intent install = runService(shadowOf(app).getNextStartedService());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content URI resolves through the FileProvider to the downloaded file.
        Cursor c = app.getContentResolver().query(install.getData(), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(APK.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        c.close();
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getFilesDir(), "update/app.apk").toPath()));
        assertFalse(VersionCheckConfig.running);
    }

    @Test
    public void oneCheckAtATimeAndCancelEndsIt() throws Exception {
        // A known OAID, checked again after the refused second check.
        AppPrefs.setOaid("oaid-1");
        CheckUpDialogActivity dialog = offer(0, apkBase + "app.apk");
        // While the first check is running, this second call starts no service.
        AdManager2.getInstance().checkUpdate(0, apkBase + "app.apk");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("oaid-1", AppPrefs.getOaid()); // registration still sends it
        // Cancel finishes the dialog and clears running, and only then does the next checkUpdate
        // start a service.
        dialog.findViewById(R.id.update_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(VersionCheckConfig.running);
        AdManager2.getInstance().checkUpdate(0, apkBase + "app.apk");
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void forcedOfferHasNoCancelAndStays() throws Exception {
        // FLAG_FORCED hides cancel and ignores back, so running stays true.
        CheckUpDialogActivity dialog = offer(CheckUpDialogActivity.FLAG_FORCED, apkBase + "app.apk");
        assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        assertTrue(VersionCheckConfig.running);
    }

    @Test
    public void failedDownloadTellsUserAndEndsCheck() throws Exception {
        // missing.apk has no handler on the local server, which answers 404, so the download
        // fails.
        offer(0, apkBase + "missing.apk").findViewById(R.id.update_confirm).performClick();
        // The failure starts no activity, so the wait is for running to turn false instead.
        Robolectric.buildService(UpAppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !VersionCheckConfig.running;
            }
        });
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /** checkUpdate through AdManager2, runs the check and shows the offer it starts. */
    private CheckUpDialogActivity offer(int flag, String url) throws Exception {
        // running is asserted straight after the call, so it must already be set when checkUpdate
        // returns.
        AdManager2.getInstance().checkUpdate(flag, url);
        assertTrue(VersionCheckConfig.running);
        Intent shown = runService(shadowOf(app).getNextStartedService());
        assertEquals(CheckUpDialogActivity.class.getName(), shown.getComponent().getClassName());
        // Building the activity from the service's own Intent gives it whatever extras the service
        // set.
        return Robolectric.buildActivity(CheckUpDialogActivity.class, shown).setup().get();
    }

    /** Runs the started service and waits for the activity it starts. */
    private Intent runService(Intent started) throws Exception {
        // startCommand(0, 1) passes no flags and start id 1. The await loop then gives the
        // service's work time to finish and run its main-thread posts.
        Robolectric.buildService(UpAppService.class, started).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks, so the Intent stays queued for getNextStartedActivity to take.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives other threads time to run between idles.
            Thread.sleep(10);
        }
    }
}
