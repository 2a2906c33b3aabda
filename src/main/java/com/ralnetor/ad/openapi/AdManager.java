/*
 * Wraps the reward video, interstitial, splash, banner and native ad objects of the com.anythink
 * ad SDK in one shared instance. Each wrapper forwards the SDK's callbacks to an app listener and
 * logs show, click and failure events to MobclickAgent, tagged with an ad position. Callers get
 * the instance from getInstance, register a listener through a setter or as a load argument, and
 * then call the matching load method. The SDK later calls back into anonymous adapters, or into
 * this class itself for splash. Each ad kind keeps one listener field and one ad or view field,
 * which later load calls overwrite.
 */
package com.ralnetor.ad.openapi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.b.b_2;
import com.anythink.core.b.k;
import com.anythink.core.b.p;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.ralnetor.ad.openapi.listener.BannerListener;
import com.ralnetor.ad.openapi.listener.InterstitialListener;
import com.ralnetor.ad.openapi.listener.NativeAdListener;
import com.ralnetor.ad.openapi.listener.RewardVideoListener;
import com.ralnetor.ad.openapi.listener.SplashListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing com.anythink.c.b.b_2 lets loadSplash pass this object as the splash callback, so
 * the a(), a(p), a(b_2), b(b_2), c(b_2) and a(long) overrides below receive splash events.
 */
public class AdManager implements com.anythink.c.b.b_2 {
    /**
     * volatile is needed for the double-checked locking in getInstance: a thread that reads a
     * non-null value must also see the fully constructed object.
     */
    private volatile static AdManager instance;
    /**
     * Created on the first loadRewardVideo call and then reused, so the adid passed to any later
     * call is ignored.
     */
    private  com.anythink.b.b.a_2 rewardVideoAd;
    private com.anythink.a.b.a_2 interstitialAd;
    /**
     * The listener fields are public and are read when a callback fires, not when it is
     * registered. Replacing one, by a setter or by a later load, redirects callbacks from ads that
     * are already loading. If the field is null when an event arrives, the callback throws a
     * NullPointerException.
     */
    public InterstitialListener interstitialListener;
    public RewardVideoListener rewardVideoListener;
    public BannerListener bannerListener;
    public SplashListener splashListener;
    public NativeAdListener nativeListener;
    /**
     * Checking once without the lock avoids synchronizing on every call, and checking again inside
     * the lock stops two threads from each creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
    public void setInterstitialListener(InterstitialListener l){
        interstitialListener = l;
    }
    public void setRewardVideoListener(RewardVideoListener l){
        rewardVideoListener = l;
    }
    public void setBannerListener(BannerListener l){
        bannerListener = l;
    }
    public void setSplashListener(SplashListener l){
        splashListener = l;
    }
    public void setNativeListener(NativeAdListener l){
        nativeListener = l;
    }

    /**
     * Only the listener is stored; the activity, ids and position are ignored, unlike
     * loadRewardVideo, which uses them to build the ad and tag analytics events.
     */
    public void setRewardVideoListenerWithParams(Activity mContext, String adid, String adPosition, String appId, RewardVideoListener listener) {
        this.rewardVideoListener = listener;
    }

    public void loadRewardVideo(Activity mContext,String adid,String adPosition,String appId,RewardVideoListener listener)
    {
        rewardVideoListener = listener;
        // Both branches apply the same test. The only difference is that the else branch first
        // builds the ad object with adid: if b() returns true, a(mContext, appId) runs, otherwise
        // a() runs.
        if (rewardVideoAd != null) {
            if (rewardVideoAd.b()) {
                rewardVideoAd.a(mContext,appId);
            } else {
                rewardVideoAd.a();
            }
        } else {
            rewardVideoAd = new com.anythink.b.b.a_2(mContext, adid);
            if (rewardVideoAd.b()) {
                rewardVideoAd.a(mContext,appId);
            } else {
                rewardVideoAd.a();
            }
        }
        // A new anonymous callback is handed over on every call, after the step above. It captures
        // this call's mContext and adPosition, which later events use for logging even if another
        // load happens in between.
        rewardVideoAd.a(new com.anythink.b.b.b_2() {
            @Override
            public void a() {
                Log.e("<<<","onRewardedVideoAdLoaded");
                rewardVideoListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void a(p adError) {
                Log.e("<<<","onRewardedVideoAdFailed");
                rewardVideoListener.onRewardedVideoAdFailed(adError);
                // The failure value is the label, then "errorCode", then adError.f() with no
                // separators. For example, an f() of "4001" makes the value end in
                // "errorCode4001".
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_failed","激励视频广告失败"+"errorCode"+adError.f());
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_fail", map);
            }

            @Override
            public void a(b_2 entity) {
                Log.e("<<<","onRewardedVideoAdPlayStart"+entity);
                rewardVideoListener.onRewardedVideoAdPlayStart(entity);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_show","激励视频广告曝光");
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_show", map);

            }

            @Override
            public void b(b_2 entity) {
                Log.e("<<<","onRewardedVideoAdPlayEnd");
                rewardVideoListener.onRewardedVideoAdPlayEnd(entity);
            }

            @Override
            public void a(p adError, b_2 entity) {
                Log.e("<<<","onRewardedVideoAdPlayFailed");
                rewardVideoListener.onRewardedVideoAdPlayFailed(adError,entity);
            }

            @Override
            public void c(b_2 entity) {
                Log.e("<<<","onRewardedVideoAdClosed");
                rewardVideoListener.onRewardedVideoAdClosed(entity);
                // After a close, the stored object runs the same no-argument a() that the load
                // path runs when b() is false.
                rewardVideoAd.a();
            }

            @Override
            public void e(b_2 entity) {
                Log.e("<<<","onReward");
                rewardVideoListener.onReward(entity);
                // Passes five values read from the entity, together with the activity captured at
                // load time, on to AdManager2.reportAdEvent.
                AdManager2.getInstance().reportAdEvent(mContext,entity.c(),entity.m(),entity.b(),entity.q(),entity.i());

            }

            @Override
            public void d(b_2 entity) {
                Log.e("<<<","onRewardedVideoAdPlayClicked");
                rewardVideoListener.onRewardedVideoAdPlayClicked(entity);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_click","激励视频广告点击");
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_click", map);
            }
        });


    }

    /**
     * Mirrors loadRewardVideo with the test written the other way round, giving the same mapping:
     * when b() is false, a() runs, and when b() is true, a(mContext, appId) runs. The object is
     * built from adid only on the first call.
     */
    public void loadInterstitial(Activity mContext,String adid,String adPosition,String appId,InterstitialListener listener) {

        interstitialListener = listener;
        if (interstitialAd != null) {
            if(!interstitialAd.b()){
                interstitialAd.a();
            }else {
                interstitialAd.a(mContext,appId);
            }
        }
        else {
            interstitialAd = new com.anythink.a.b.a_2(mContext, adid);
            if(!interstitialAd.b()){
                interstitialAd.a();
            }else {
                interstitialAd.a(mContext,appId);
            }

        }
        // This callback is replaced on every call and captures this call's mContext and
        // adPosition. Its e(b_2) override, not a(b_2), is the one that logs the show event.
        interstitialAd.a(new com.anythink.a.b.b_2() {
            @Override
            public void a() {
                interstitialListener.onInterstitialAdLoaded();
            }

            @Override
            public void a(p adError) {
                interstitialListener.onInterstitialAdLoadFail(adError);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_failed","插屏广告失败"+"errorCode"+adError.f());
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_fail", map);

            }

            @Override
            public void d(b_2 entity) {
                interstitialListener.onInterstitialAdClicked(entity);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_click","插屏广告点击");
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_click", map);
            }

            @Override
            public void e(b_2 entity) {
                interstitialListener.onInterstitialAdShow(entity);
                Log.e("<<<","回调");
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_show","插屏广告曝光");
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_show", map);
            }

            @Override
            public void c(b_2 entity) {
                interstitialListener.onInterstitialAdClose(entity);
                // After a close, the stored interstitial object runs the same no-argument a() that
                // the load path uses when b() is false.
                interstitialAd.a();

            }

            @Override
            public void a(b_2 entity) {
                interstitialListener.onInterstitialAdVideoStart(entity);
                Log.e("<<<","播放");

            }

            @Override
            public void b(b_2 entity) {
                interstitialListener.onInterstitialAdVideoEnd(entity);
                Log.e("<<<","");

            }

            @Override
            public void b(p adError) {
                interstitialListener.onInterstitialAdVideoError(adError);
                // Here the log uses adError.b(), while the load-failure event above uses
                // adError.f().
                Log.e("<<<","失败"+adError.b());

            }
        });

    }

    /**
     * In this method the appId parameter comes before adPosition. loadInterstitial takes them the
     * other way round, so the forwarding call below swaps them back.
     */
    public void preloadInterstitial(Activity mContext,String adid,String appId,String adPosition,InterstitialListener listener) {
        // Not ready: loadInterstitial takes its load branch (creates the ad, loads it, sets the
        // callbacks) and shows nothing. A ready ad is already preloaded.
        if (interstitialAd == null || !interstitialAd.b()) {
            loadInterstitial(mContext, adid, adPosition, appId, listener);
        }
    }

    private NativeAdRender nativeRender;
    private com.anythink.c.b.a_2 splashAd;
    private ATBannerView bannerView;
    private ATNativeAdView nativeAdView;
    private com.anythink.nativead.api.g nativeAd;

    /**
     * Sizes the container to the display, requests an orientation that matches the current one,
     * then builds the splash ad with this object as its callback. The first statement replaces
     * splashListener, so only the most recent caller's listener hears splash events.
     */
    public void loadSplash(FrameLayout container,Activity mContext,String adid,String appId,String appKey,String adSourceId,SplashListener listener) {

        splashListener = listener;
        // The container must already have layout params or the width assignments throw. The params
        // are changed in place and are not passed back through setLayoutParams, so the new size
        // shows only at the container's next layout pass.
        ViewGroup.LayoutParams mFlAdLayoutParams  = container.getLayoutParams();
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // In landscape the width is cut to 90% and truncated. For example, a 2400 by 1080
            // display gives a width of 2160 and a height of 1080.
            mFlAdLayoutParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            mFlAdLayoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mFlAdLayoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            mFlAdLayoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        else
        {
            // Any orientation other than landscape or portrait is handled exactly like portrait.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mFlAdLayoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            mFlAdLayoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels;
        }
        // The request carries appId, appKey and adSourceId through the SDK's toutiao adapter
        // class, and is passed to the splash constructor on the next lines.
        k requestInfo = new TTATRequestInfo(appId, appKey,false);
        requestInfo.setAdSourceId(adSourceId);
        // Any earlier splashAd reference is overwritten without a() being called on it. The call
        // to the static a(mContext, adid, null) comes only after construction.
        splashAd = new com.anythink.c.b.a_2(mContext,container,adid,requestInfo,this);
        com.anythink.c.b.a_2.a(mContext,adid,null);
    }

    @Override
    public void a() {
        // Each splash callback uses splashListener, so loadSplash or setSplashListener must have
        // set it first.
        splashListener.onAdLoaded();
    }

    @Override
    public void a(p adError) {
        splashListener.onNoAdError(adError);
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("ad_failed","开屏广告获取失败"+"adError="+adError.f());
        map.put("ad_position","开屏");
        // The activity is not captured here, so the splash events use BaseApplication.getContext()
        // and the fixed position "开屏" instead of a caller-supplied position.
        MobclickAgent.onEventObject(BaseApplication.getContext(), "ads_ad_fail", map);
    }

    @Override
    public void a(b_2 atAdInfo) {
        splashListener.onAdShow(atAdInfo);
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("ad_show","开屏广告曝光");
        map.put("ad_position","开屏");
        MobclickAgent.onEventObject(BaseApplication.getContext(), "ads_ad_show", map);
    }

    @Override
    public void b(b_2 atAdInfo) {
        splashListener.onAdClick(atAdInfo);
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("ad_click","开屏广告点击");
        map.put("ad_position","开屏");
        MobclickAgent.onEventObject(BaseApplication.getContext(), "ads_ad_click", map);
    }

    @Override
    public void c(b_2 atAdInfo) {
        splashListener.onAdDismiss(atAdInfo);
    }

    @Override
    public void a(long millisLeft) {
        // Passes the SDK's remaining milliseconds straight through to onAdTick.
        splashListener.onAdTick(millisLeft);
    }

    /**
     * Guarded for the case where loadSplash never ran. The field is not cleared, so a repeated
     * call runs a() again on the same object.
     */
    public void destroySplashAd() {
        if (splashAd != null)
            splashAd.a();

    }

    /**
     * Every call builds a new banner view and adds it to the container without removing earlier
     * ones. The bannerView field, which the callbacks read, points only to the newest view.
     */
    public void loadBanner(Activity mContext,FrameLayout container,String adid,String adPosition,BannerListener listener) {
        bannerListener = listener;
        bannerView = new ATBannerView(mContext);
        bannerView.setPlacementId(adid);
        // The banner starts at a fixed height of 80 dp, converted by DisplayUtil, and fills the
        // container's width. The show callback later replaces this height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(80.0f, mContext));
        container.addView(bannerView, layoutParams);
        bannerView.setBannerAdListener(new com.anythink.banner.api.a_2() {
            @Override
            public void a() {
                Log.e("<<<", "onBannerLoaded");
                bannerListener.onBannerLoaded();
            }

            @Override
            public void a(b_2 atAdInfo) {

                bannerListener.onBannerClicked(atAdInfo);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_click","Banner广告点击");
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_click", map);
            }

            @Override
            public void b(b_2 atAdInfo) {
                Log.e("<<<testadbanner", "onBannerShow");
                bannerListener.onBannerShow(atAdInfo);
                // The listener removes itself on its first layout pass, so the container is
                // resized only once per show event.
                bannerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // The container gets RelativeLayout params sized to the banner's laid-out
                        // height, so the container's parent must be a RelativeLayout for them to
                        // take effect.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerView.getHeight());
                        container.setLayoutParams(layoutParams);
                    }
                });
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_show","Banner广告曝光");
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_show", map);
            }

            @Override
            public void c(b_2 atAdInfo) {
                bannerListener.onBannerClose(atAdInfo);
                // On close, the banner is detached from whatever view holds it, while the
                // container keeps the params it was last given.
                if (bannerView != null && bannerView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) bannerView.getParent();
                    parent.removeView(bannerView);
                }
            }

            @Override
            public void b(p adError) {

                bannerListener.onBannerAutoRefreshFail(adError);
            }

            @Override
            public void d(b_2 atAdInfo) {
                bannerListener.onBannerAutoRefreshed(atAdInfo);
            }

            @Override
            public void a(p adError) {
                bannerListener.onBannerFailed(adError);
                HashMap<String,Object> map = new HashMap<String,Object>();
                map.put("ad_failed","Banner广告失败"+"Failed="+adError.f());
                map.put("ad_position",adPosition);
                MobclickAgent.onEventObject(mContext, "ads_ad_fail", map);
            }
        });
        // a() is called last, only after the view is attached and the listener is set.
        bannerView.a();
    }

    /**
     * Registers impression, click, video and close-button callbacks on the native object taken
     * from nativeAdSource, renders it into nativeAdView with a new NativeAdRender, and reports
     * through onAdCacheAvailable or onAdCacheMissing.
     */
    public void loadNativeAd(Activity mContext, com.anythink.nativead.api.a_2 nativeAdSource, ATNativeAdView nativeAdView,String adPosition, NativeAdListener adListener) {
        // With a null source or view, the method returns without storing the listener and without
        // calling back, so the caller gets no cache signal at all.
        if(nativeAdSource == null||nativeAdView==null){
            return;
        }
        nativeListener = adListener;
        this.nativeAdView = nativeAdView;

        // This local shadows the field. If b() returns null, only onAdCacheMissing is reported,
        // and the previously stored native object and listeners stay as they were.
        com.anythink.nativead.api.g nativeAd = nativeAdSource.b();
        if (nativeAd != null) {
            // The previous native object gets its a() call before the field is pointed at the new
            // one.
            if (this.nativeAd != null) {
                this.nativeAd.a();
            }
            this.nativeAd = nativeAd;
            //Create listeners for ads
            nativeAd.a(new com.anythink.nativead.api.d() {
                @Override
                public void a(ATNativeAdView view, b_2 entity) {
                    nativeListener.onAdImpressed(view,entity);
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    map.put("ad_show","原生广告曝光");
                    map.put("ad_position",adPosition);
                    MobclickAgent.onEventObject(mContext, "ads_ad_show", map);
                }

                @Override
                public void b(ATNativeAdView view, b_2 entity) {
                    nativeListener.onAdClicked(view,entity);
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    map.put("ad_click","原生广告点击");
                    map.put("ad_position",adPosition);
                    MobclickAgent.onEventObject(mContext, "ads_ad_click", map);
                }

                @Override
                public void a(ATNativeAdView view) {
                    Log.i("<<<","native ad onAdVideoStart");
                    nativeListener.onAdVideoStart(view);
                }

                @Override
                public void b(ATNativeAdView view) {
                    Log.i("<<<","native ad onAdVideoEnd");
                    nativeListener.onAdVideoEnd(view);
                }

                @Override
                public void a(ATNativeAdView view, int i) {
                    Log.i("<<<", "native ad onAdVideoProgress:" + i);
                    nativeListener.onAdVideoProgress(view,i);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "NativeAd");
                        jsonObject.put("result", view.toString());
                        jsonObject.put("progress", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            nativeAd.a(new com.anythink.nativead.api.c() {
                @Override
                public void a(ATNativeAdView adView, b_2 entity) {
                    Log.i("<<<","native ad onAdCloseButtonClick");

                    // The ad view is removed from its parent before the listener is told, so the
                    // listener sees a detached view.
                    if (adView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) adView.getParent();
                        viewGroup.removeView(adView);
                    }
                    nativeListener.onAdCloseButtonClick(adView,entity);
                }
            });

            nativeRender = new NativeAdRender(mContext);
            // Exceptions from rendering are swallowed. The view is still made visible, the click
            // views are still registered, and onAdCacheAvailable still fires.
            try {
                nativeAd.a(nativeAdView, nativeRender);
            }catch (Exception e){

            }

            nativeAdView.setVisibility(View.VISIBLE);
            // The click views come from the renderer that was just used, and the third argument is
            // null.
            nativeAd.a(nativeAdView, nativeRender.getClickViews(), null);
            nativeListener.onAdCacheAvailable();
            Log.e("<<<","信息流广告有缓存");

        } else {
            nativeListener.onAdCacheMissing();
            Log.e("<<<","信息流广告没缓存");
        }
    }
}
