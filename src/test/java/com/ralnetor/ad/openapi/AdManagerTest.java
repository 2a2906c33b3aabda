/*
 * Robolectric tests that drive each of AdManager's ad kinds through load, show, click and close on
 * a real Activity, asserting the exact order of listener callbacks. Listeners are dynamic proxies
 * that append each called method's name to one shared list. The main looper is idled with its
 * clock advanced, so timed events such as countdown ticks and ad ends fire inside the test.
 */
package com.ralnetor.ad.openapi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.a_2;
import com.ralnetor.ad.openapi.listener.BannerListener;
import com.ralnetor.ad.openapi.listener.InterstitialListener;
import com.ralnetor.ad.openapi.listener.NativeAdListener;
import com.ralnetor.ad.openapi.listener.RewardVideoListener;
import com.ralnetor.ad.openapi.listener.SplashListener;
import com.ralnetor.ad.openapi.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Method names from every recorder in the current test, across all listener types, in call
     * order.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // AdManager is a singleton that keeps its ads: each test starts with a new one.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() creates, starts and resumes the activity, so ads can attach views to it and
        // change its orientation.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener that records the callbacks it gets, in order. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Every method, including Object's equals, hashCode and toString, is recorded and gets
        // null back. That only suits void callbacks, since a primitive return type would throw
        // NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.add(method.getName());
                return null;
            }
        });
    }

    /**
     * Advances the main looper's clock by that many seconds and runs every task that becomes due,
     * so delayed posts fire; 0 runs only what is due now.
     */
    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The full-screen ad's placeholder, over the activity's content. */
    private View fullScreenAd() {
        // The view added last over the content frame sits at its last child index.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void splashShowsTicksIsDismissedAndDestroyed() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdManager.getInstance().loadSplash(container, activity, "splash_id", "app", "slot", "source",
                recorder(SplashListener.class));
        // Runs what is due now, without moving the clock, so the splash loads and shows.
        idle(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        // The click comes after idle(0) already delivered one tick, which is why onAdClick sits
        // after the first onAdTick.
        container.getChildAt(0).performClick();
        // Five seconds give four more ticks and then onAdDismiss, so five ticks in all are
        // expected.
        idle(5);
        assertEquals(asList("onAdLoaded", "onAdShow", "onAdTick", "onAdClick", "onAdTick", "onAdTick", "onAdTick",
                "onAdTick", "onAdDismiss"), calls);
        // Destroying the ad takes its view out of the container it was put in.
        AdManager.getInstance().destroySplashAd();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoLoadsThenShowsAndItsRewardIsReported() {
        BackendServer server = BackendServer.ensureStarted();
        // Registered first, so the report carries a token the backend knows.
        RegisterHelper.register(activity);
        // Blocks up to 50 ms at a time for the background reply, then runs its main-looper
        // callback, until a token is stored or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (AppPrefs.getToken().isEmpty()) {
            assertTrue(System.currentTimeMillis() < end);
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
            idle(0);
        }
        RewardVideoListener listener = recorder(RewardVideoListener.class);
        // The first call only loads the ad. After idle(0) delivers onRewardedVideoAdLoaded, the
        // second call finds an ad ready and shows it at once, so the click below has a view to
        // hit.
        AdManager.getInstance().loadRewardVideo(activity, "reward_id", "pos", "scene", listener);
        idle(0);
        AdManager.getInstance().loadRewardVideo(activity, "reward_id", "pos", "scene", listener);
        fullScreenAd().performClick();
        // Both counts are read before the ad plays out, so the wait and the assertion below cover
        // only this ad's report.
        int n = server.count("/api/uploadAdEvent");
        int accepted = server.reports("uploadAdEvent");
        // Five seconds let the ad play to its end, grant the reward, close, and load the next ad.
        idle(5);
        server.await("/api/uploadAdEvent", n + 1);
        assertEquals(accepted + 1, server.reports("uploadAdEvent"));
        // Closing loads the next one.
        assertEquals(asList("onRewardedVideoAdLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed", "onRewardedVideoAdLoaded"), calls);
    }

    @Test
    public void preloadedInterstitialShowsOnLoadInterstitial() {
        InterstitialListener listener = recorder(InterstitialListener.class);
        // Preloading only loads, and the only callback is onInterstitialAdLoaded.
        AdManager.getInstance().preloadInterstitial(activity, "inter_id", "scene", "pos", listener);
        idle(0);
        assertEquals(asList("onInterstitialAdLoaded"), calls);
        // No idle comes between this call and the click, so the preloaded ad's view must be added
        // during loadInterstitial itself.
        AdManager.getInstance().loadInterstitial(activity, "inter_id", "pos", "scene", listener);
        fullScreenAd().performClick();
        idle(5);
        // The final onInterstitialAdLoaded is the next ad, loaded after close.
        assertEquals(asList("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdVideoStart",
                "onInterstitialAdClicked", "onInterstitialAdVideoEnd", "onInterstitialAdClose",
                "onInterstitialAdLoaded"), calls);
    }

    @Test
    public void bannerSizesItsContainerAndLeavesOnClose() {
        RelativeLayout root = new RelativeLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // A parent gives the container layout params, whose height the banner then sets to its
        // own.
        root.addView(container);
        activity.setContentView(root);
        AdManager.getInstance().loadBanner(activity, container, "banner_id", "pos", recorder(BannerListener.class));
        // One second of clock and idle lets the banner load and be laid out, so its height is
        // above zero.
        idle(1);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertTrue(banner.getHeight() > 0);
        assertEquals(banner.getHeight(), container.getLayoutParams().height);
        // The banner's first child takes the ad click and its second is the close button. Closing
        // removes the banner from the container.
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(asList("onBannerLoaded", "onBannerShow", "onBannerClicked", "onBannerClose"), calls);
    }

    @Test
    public void nativeAdRendersAndItsCloseButtonRemovesIt() {
        FrameLayout root = new FrameLayout(activity);
        ATNativeAdView adView = new ATNativeAdView(activity);
        root.addView(adView);
        activity.setContentView(root);
        AdManager.getInstance().loadNativeAd(activity, new a_2(activity, "native_id"), adView, "pos",
                recorder(NativeAdListener.class));
        idle(0);
        // The title is "Ad " followed by the placement id, which ties the rendered ad to the id
        // that was asked for.
        assertEquals("Ad native_id", ((TextView) adView.findViewById(R.id.native_ad_title)).getText().toString());
        adView.findViewById(R.id.native_ad_media).performClick();
        // The media view takes the click, and the close button detaches the whole ad view from its
        // parent.
        adView.findViewById(R.id.native_ad_close).performClick();
        assertNull(adView.getParent());
        assertEquals(asList("onAdCacheAvailable", "onAdImpressed", "onAdClicked", "onAdCloseButtonClick"), calls);
    }

    @Test
    public void emptyPlacementIdsReachTheFailureCallbacks() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdManager ads = AdManager.getInstance();
        // The splash and the banner share one container. Every placement id is empty.
        ads.loadSplash(container, activity, "", "app", "slot", "source", recorder(SplashListener.class));
        ads.loadRewardVideo(activity, "", "pos", "scene", recorder(RewardVideoListener.class));
        ads.loadInterstitial(activity, "", "pos", "scene", recorder(InterstitialListener.class));
        ads.loadBanner(activity, container, "", "pos", recorder(BannerListener.class));
        // A native source with no ad: a cache miss, at once.
        ads.loadNativeAd(activity, new a_2(activity, ""), new ATNativeAdView(activity), "pos",
                recorder(NativeAdListener.class));
        // The native miss comes first even though it was requested last, because it is reported
        // during the call. The other four failures arrive on the looper in request order.
        idle(0);
        assertEquals(asList("onAdCacheMissing", "onNoAdError", "onRewardedVideoAdFailed", "onInterstitialAdLoadFail",
                "onBannerFailed"), calls);
    }
}
