/*
 * Robolectric tests of the branches of AdManager2.init. The branch depends on the channel set
 * through a_2.setChannel and on the token, channel and ids kept in AppPrefs. Results are read from
 * three places: the shared BackendServer's request and report counts, static fields of n, and a
 * log line written when Umeng starts. The server lives across tests, so each test reads the counts
 * before acting and compares against them afterwards.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;

import com.anythink.core.b.n;
import com.bytedance.b.a.a_2;
import com.ralnetor.ad.openapi.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

@RunWith(RobolectricTestRunner.class)
public class AdManager2InitTest {
    /**
     * Upload paths whose request counts show what init sent.
     */
    private static final String NETWORK = "/api/uploadNetworkInfo", DEVICE = "/api/registerDevice";

    private Context app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.ensureStarted();
        // n.channel is static and outlives a test, so clearing it means the assertions on it see
        // only this test's init.
        setStaticField(n.class, "channel", null);
    }

    @After
    public void tearDown() {
        // The empty channel is not direct, as the last test shows, so every test starts from a
        // non-direct channel.
        a_2.setChannel("");
    }

    /**
     * Idles the main looper so posted callbacks run, until the stored token differs from old or 10
     * s pass. It then asserts the token changed and returns the new one.
     */
    private String awaitNewToken(String old) {
        long end = System.currentTimeMillis() + 10000;
        while (old.equals(AppPrefs.getToken()) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
        }
        assertNotEquals(old, AppPrefs.getToken());
        return AppPrefs.getToken();
    }

    /** The channel AdManager2 logs as it starts Umeng (which keeps nothing to read without umeng-asms). */
    private String umengChannel() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("<<<dev")) {
            // substring(3) drops the three-character prefix matched here. When no such line
            // exists, null tells the caller that Umeng was not started.
            if (item.msg.startsWith("渠道3")) {
                return item.msg.substring(3);
            }
        }
        return null;
    }

    private void init() {
        AdManager2.getInstance().init(app, "APP_KEY", "PUSH_ID", "TOPON_ID", "TOPON_KEY");
    }

    @Test
    public void unregisteredStartsAdSdkStoresIdsSendsNothing() {
        // Emptied so the assertion below shows that init stored a new OAID.
        AppPrefs.setOaid("");
        int nets = server.count(NETWORK), devices = server.count(DEVICE), asks = server.count("/api/queryUserChannel");
        init();
        assertEquals("TOPON_ID", getStaticField(n.class, "appId"));
        assertNull(umengChannel());
        assertFalse(AppPrefs.getOaid().isEmpty());
        assertEquals("APP_KEY", app.getSharedPreferences("ad_openapi_prefs", 0).getString("appKey", ""));
        assertEquals("PUSH_ID", AppPrefs.getPushId());
        // init's reports would come first
        AdManager2.getInstance().fetchUserChannel(app);
        // Waiting for this later request lets any upload that init queued arrive first, so
        // unchanged counts mean none was sent.
        server.await("/api/queryUserChannel", asks + 1);
        assertEquals(nets, server.count(NETWORK));
        assertEquals(devices, server.count(DEVICE));
    }

    @Test
    public void registeredStartsUmengFetchesDeviceIdReports() {
        // A direct channel. Registering issues a token, and awaitNewToken waits for it starting
        // from an empty one.
        a_2.setChannel("1_LS_TOUTIAO");
        RegisterHelper.register(app);
        String token = awaitNewToken("");
        // The saved channel is what a direct channel reports, and the emptied device id makes init
        // fetch a new one.
        AppPrefs.setAppChannel("1_LS_TOUTIAO");
        AppPrefs.setDeviceId("");
        // reports counts the uploads the server accepted, and count counts the requests it
        // received.
        int nets = server.reports("uploadNetworkInfo"), sent = server.count(NETWORK);

        init();
        assertEquals("1_LS_TOUTIAO", umengChannel());
        assertEquals("1_LS_TOUTIAO", getStaticField(n.class, "channel"));
        assertFalse(AppPrefs.getCdid().isEmpty()); // reportAppInfo's cdid
        awaitNewToken(token); // registerDevice accepted: code 200
        // One more network upload received and one more accepted, so it carried a token the server
        // knows.
        server.await(NETWORK, sent + 1);
        assertEquals(nets + 1, server.reports("uploadNetworkInfo"));
    }

    @Test
    public void directChannelUnsavedSkipsUmengStillReports() {
        // Direct, but with no channel saved: Umeng and n get no channel, and no cdid is made.
        a_2.setChannel("auto_jl");
        // A token is present, so both uploads are still sent even without Umeng.
        AppPrefs.setToken("t");
        int nets = server.count(NETWORK), devices = server.count(DEVICE);
        init();
        assertNull(umengChannel());
        assertNull(getStaticField(n.class, "channel"));
        assertEquals("", AppPrefs.getCdid());
        server.await(NETWORK, nets + 1);
        server.await(DEVICE, devices + 1);
    }

    @Test
    public void directChannelIsOneOrAutoAndUsesSavedChannel() {
        // Per these cases, channels such as 1_LS_TOUTIAO and auto_jl are direct and report the
        // saved channel. Empty and 2abc are not direct and report an empty string.
        AdManager2 m = AdManager2.getInstance();
        AppPrefs.setAppChannel("saved");
        for (String direct : new String[]{"1_LS_TOUTIAO", "auto_jl"}) {
            a_2.setChannel(direct);
            assertTrue(m.isDirectChannel(app));
            assertEquals("saved", m.getChannel(app));
        }
        for (String other : new String[]{"", "2abc"}) {
            a_2.setChannel(other);
            assertFalse(m.isDirectChannel(app));
            assertEquals("", m.getChannel(app));
        }
    }
}
