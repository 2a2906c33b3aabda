/*
 * Runs the whole app once under Robolectric against the local BackendServer, then prints what it
 * ended with. The backend has to be listening before the activity is built, because launch sends
 * the register request. The loop then drives the main looper until a token is stored and the
 * splash is finishing, or until 30 s of wall time pass.
 */
package vip.shangbang.cutwatermelon;

import android.Manifest;
import android.os.Looper;

import com.ralnetor.ad.openapi.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric hosts the app as its manifest declares it (MyApp, then the
 * launcher SplashAdActivity) against the backend stand-in, with the permissions it asks for
 * granted, until the splash ad has run its course and registration has answered. The README's
 * start command picks this class; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.ensureStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).setup();
        // Blocks up to 10 s for the first register request to reach the server. The server is one
        // instance per JVM, so a count already at 1 returns at once.
        server.await("/api/register", 1);
        long deadline = System.currentTimeMillis() + 30000;
        while ((AppPrefs.getToken().isEmpty() || !controller.get().isFinishing())
                && System.currentTimeMillis() < deadline) {
            // One second of the app's time a step; the short real pause lets the reply arrive.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        }
        // The loop can also end on the deadline, so the printed values, not the fact that the loop
        // ended, tell whether the splash finished and a token was stored.
        controller.pause().stop().destroy();
        System.out.println("SplashAdActivity finished: " + controller.get().isFinishing()
                + ", stored token: " + AppPrefs.getToken() + ", MyApp.channelName: " + MyApp.channelName);
    }
}
