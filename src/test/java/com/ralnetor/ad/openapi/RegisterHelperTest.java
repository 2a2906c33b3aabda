/*
 * Robolectric tests of registration, device re-registration, reports, channel polling and the
 * WeChat bind against the shared BackendServer. Listener results land in arrays the tests poll.
 * waitFor spins the main looper so the posted callbacks run. The polling test replaces RxJava's
 * schedulers, so 30 s periods pass only when the test advances a clock. tearDown restores the
 * server's settings and the RxJava scheduler hooks, which all tests share.
 */
package com.ralnetor.ad.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralnetor.ad.openapi.listener.BindListener;
import com.ralnetor.ad.openapi.listener.RegisterListener;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.util.DeviceInfo;
import com.ralnetor.ad.openapi.util.SdkInitializer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RegisterHelperTest {
    private static final String QUERY = "/api/queryUserChannel";
    private BackendServer server;
    private Application app;
    private final String[] got = new String[2]; // the register listener's body and error

    @Before
    public void setUp() {
        server = BackendServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The server and RxJavaPlugins outlive a test, so every setting a test may change goes
        // back to its default.
        RxJavaPlugins.reset();
        server.setSecret(null);
        server.down = false;
        server.status = 200;
    }

    @Test
    public void registerSavesTokenAndChannelAndReportsAppInfo() throws Exception {
        // The server answers this device, keyed by its Android id, with channel 2_LS_KS.
        server.setChannel(DeviceInfo.getAndroidId(app), "2_LS_KS");
        // Read before registering, because a successful registration is followed by an app-info
        // upload, waited for below.
        final int apps = server.reports("uploadAppInfo");
        register();
        JSONObject result = new JSONObject(got[0]).getJSONObject("result");
        assertFalse(AppPrefs.getToken().isEmpty());
        assertEquals(result.getString("token"), AppPrefs.getToken());
        assertEquals("2_LS_KS", AppPrefs.getAppChannel());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.reports("uploadAppInfo") == apps + 1;
            }
        });
    }

    @Test
    public void registerDeviceReplacesTokenAndReportsAreAccepted() throws Exception {
        register();
        final String old = AppPrefs.getToken();
        // registerDevice runs after register, and the wait is for its token to replace the one
        // from register.
        AdManager2.getInstance().registerDevice(app);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !old.equals(AppPrefs.getToken());
            }
        });
        // Accepted only with the token the stand-in issued.
        int net = server.reports("uploadNetworkInfo");
        int ad = server.reports("uploadAdEvent");
        int n = server.count("/api/uploadAdEvent");
        int m = server.count("/api/uploadNetworkInfo");
        AdManager2.getInstance().reportNetworkInfo(app);
        AdManager2.getInstance().reportAdEvent(app, "source1", "unit1", 15, "placement1", "show1");
        server.await("/api/uploadNetworkInfo", m + 1);
        server.await("/api/uploadAdEvent", n + 1);
        assertEquals(net + 1, server.reports("uploadNetworkInfo"));
        assertEquals(ad + 1, server.reports("uploadAdEvent"));
    }

    @Test
    public void pollingFetchesAtMostFiveTimesAndStopsOnOtherChannel() throws Exception {
        final TestScheduler clock = new TestScheduler();
        // Computation timers run on the hand-advanced clock and IO work runs on the calling
        // thread, so a poll tick happens only when the test advances time.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            public Scheduler apply(Scheduler s) {
                return clock;
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            public Scheduler apply(Scheduler s) {
                return Schedulers.trampoline();
            }
        });
        String device = DeviceInfo.getAndroidId(app);
        // 1_LS_TOUTIAO keeps the poll going, and the second half shows that another channel stops
        // it.
        server.setChannel(device, "1_LS_TOUTIAO");
        register();
        int n = server.count(QUERY);
        // Starts the poll on the replaced clock.
        SdkInitializer.getInstance().init();
        // 29 s is one second short of the first 30 s period.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fetches()); // the first tick comes 30 s after the start
        // Seven periods, ending at 210 s, give seven ticks, yet only five fetches are logged.
        tick(clock, 7);
        assertEquals(5, fetches());
        server.await(QUERY, n + 5);
        // Five answers sent may not all be handled yet; a late 1_LS_TOUTIAO would undo the next one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !callRunning();
            }
        });
        // Runs the callbacks that the finished calls posted.
        shadowOf(Looper.getMainLooper()).idle();

        // fetchUserChannel saves the backend's channel; any other than 1_LS_TOUTIAO stops the poll.
        server.setChannel(device, "2_LS_KS");
        // The restarted poll fetches on its first tick, so its count starts over. Once the channel
        // changes, four more ticks add nothing, leaving six in all.
        RegisterHelper.startPolling(app);
        tick(clock, 1);
        server.await(QUERY, n + 6);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2_LS_KS".equals(AppPrefs.getAppChannel());
            }
        });
        tick(clock, 4);
        assertEquals(6, fetches());
    }

    @Test
    public void wechatBindHandsBodyToSuccessAndFailureToError() throws Exception {
        // Registered first; constructing WechatBindRequest sends the request with no further call.
        register();
        final Object[] bind = new Object[2];
        BindListener listener = new BindListener() {
            public void onSuccess(String result) {
                bind[0] = result;
            }

            public void onError(Throwable error) {
                bind[1] = error;
            }
        };
        new WechatBindRequest(app, "login-code", listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bind[0] != null;
            }
        });
        JSONObject body = new JSONObject((String) bind[0]);
        assertEquals(200, body.getInt("code"));
        assertFalse(body.getJSONObject("result").getString("openId").isEmpty());

        server.down = true; // the connection drops unanswered
        new WechatBindRequest(app, "login-code", listener);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bind[1] != null;
            }
        });
        // A dropped connection reaches onError as the IOException itself.
        assertTrue(bind[1] instanceof IOException);
    }

    @Test
    public void refusalAndHttpErrorReachOnError() throws Exception {
        // A different signing key makes the server refuse, and onError gets its message while no
        // token is stored.
        server.setSecret("another-key");
        register();
        assertEquals("sign mismatch", got[1]);
        assertEquals("", AppPrefs.getToken());

        server.setSecret(null);
        // With the key restored, a 500 reply reaches onError with text that names code=500.
        server.status = 500;
        got[1] = null;
        register();
        assertTrue(got[1].contains("code=500"));
        assertEquals("", AppPrefs.getToken());
    }

    private void register() throws Exception {
        // The constructor starts registration, and waitFor runs until either callback has filled
        // got. Neither slot is cleared here, so a second call in one test returns at once unless
        // the caller clears them first.
        new RegisterHelper(app, new RegisterListener() {
            public void onSuccess(String result) {
                got[0] = result;
            }

            public void onError(String error) {
                got[1] = error;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null || got[1] != null;
            }
        });
    }

    /** Fetches the poll has started, as RegisterHelper logs them. */
    private static int fetches() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Each fetch logs one line with this prefix.
            n += item.msg.startsWith("----------handler 定时轮询任务") ? 1 : 0;
        }
        return n;
    }

    /** Whether OkHttp still runs a call: it names the call's thread by the URL until the callback is posted. */
    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The thread name is "OkHttp " followed by the URL, which begins with http.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Advances the poll's clock by that many 30 s periods, running each tick on the main looper. */
    private static void tick(TestScheduler clock, int periods) {
        for (int i = 0; i < periods; i++) {
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            // Idling after each advance runs that tick's posted work before the next period
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper, where Retrofit posts its callbacks, until done holds (10 s at most). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
