/*
 * Checks SplashAdActivity end to end against the local BackendServer. A launch must load the
 * splash ad once and register, storing a token and the channel. Before the activity finishes, the
 * ad's loaded, shown and closed events must appear under the Analytics log tag.
 */
package vip.shangbang.cutwatermelon;

import android.Manifest;
import android.os.Looper;

import com.ralnetor.ad.openapi.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // AdConfig.adEnabled is static and outlives a test, so it is reset here to keep the
        // ads-off case from leaking into later tests.
        AdConfig.adEnabled = true;
    }

    /**
     * Matches the event name followed by a space, so one event name doesn't match another that
     * merely begins with it.
     */
    private boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith(event + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsSplashToTheFinishAndRegisters() throws Exception {
        // Every test in the JVM shares the server, so the wait below counts from the requests
        // already seen.
        int registers = server.count("/api/register");
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).setup();
        SplashAdActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        // The load count checked below must stay 1 after this cycle, so resuming must not load the
        // splash again.
        controller.pause().stop().restart().start().resume(); // back from an ad's page
        int loads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TopOnSdk")) {
            loads += item.msg.equals("LoadSplashAd!!!!!") ? 1 : 0;
        }
        assertEquals(1, loads);

        server.await("/api/register", registers + 1);
        long deadline = System.currentTimeMillis() + 10000;
        // Idling the main looper lets the reply's callback run and store the token. The 10 s
        // wall-clock bound keeps a lost reply from hanging the test.
        while (AppPrefs.getToken().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AppPrefs.getToken().isEmpty());
        assertEquals(AppPrefs.getAppChannel(), MyApp.channelName);

        // Ten seconds of looper time covers the splash ad's countdown: ticks at 5000, 4000, 3000,
        // 2000 and 1000 ms left, then the dismissal about 5 s in.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(logged("AdLoadedSuccess"));
        assertTrue(logged("AdShow"));
        assertTrue(logged("AdClosed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsTurnedOffCloseTheSplashAtOnce() {
        AdConfig.adEnabled = false;
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // With ads off, the activity finishes within setup() and still logs AdClosed without any
        // load.
        assertTrue(activity.isFinishing());
        assertTrue(logged("AdClosed"));
        assertFalse(logged("AdLoadedSuccess"));
    }
}
