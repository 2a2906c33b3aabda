/*
 * Starts the OAID lookup and the ad SDK, and, for a registered device, sets up Umeng analytics and
 * the device id callback before reporting network details and registering the device again. Every
 * upload works the same way: it builds a HashMap of fields, signs it with SignUtils over an
 * explicit key list, serializes it with Gson and enqueues it through ApiManager's Retrofit API. Of
 * the uploads here, only the register and channel replies are parsed, and they write back into
 * AppPrefs. AppPrefs is the shared state: the token, saved channel, Umeng keys, push id and device
 * id stored there decide what init and initAnythink do on later runs. A token must already be
 * saved, normally by RegisterHelper, before init does more than the OAID and ad SDK steps.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.shuzilm.core.o;
import cn.shuzilm.core.p;

import com.anythink.core.b.n;
import com.ralnetor.ad.openapi.bean.RegisterBean;
import com.ralnetor.ad.openapi.bean.UserChannBean;
import com.ralnetor.ad.openapi.net.ApiManager;
import com.ralnetor.ad.openapi.ui.appUpdate.CheckUpDialogActivity;
import com.ralnetor.ad.openapi.ui.appUpdate.UpAppService;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.util.DeviceInfo;
import com.ralnetor.ad.openapi.util.NetworkUtils;
import com.ralnetor.ad.openapi.util.OaidHelper;
import com.ralnetor.ad.openapi.util.SdkInitializer;
import com.ralnetor.ad.openapi.util.sign.SignUtils;
import com.ralnetor.ad.openapi.versionchecklib.core.VersionChecker;
import com.ralnetor.ad.openapi.versionchecklib.core.VersionCheckConfig;
import com.ralnetor.ad.openapi.versionchecklib.core.VersionParams;
import com.bun.miitmdid.core.JLibrary;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdManager2 {
    /**
     * Marked volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile AdManager2 instance = null;

    public static AdManager2 getInstance() {

        // Double-checked locking: the outer check skips the lock once the singleton exists, and
        // the inner check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null)
                    instance = new AdManager2();
            }
        }
        return instance;
    }


    public AdManager2() {
    }

    /**
     * @param context            上下文
     * @param appKey             appKey
     * @param pushId             推送id
     * @param anythinkAppId      TopOn应用配置
     * @param anythinkAppKey     TopOn应用配置
     */
    public void init(Context context, String appKey,String pushId,String anythinkAppId, String anythinkAppKey) {
        // The OAID and ad SDK steps run before appKey and pushId are stored, and initAnythink
        // reads the token and saved channel as earlier runs left them.
        initOaid(context);
        initAnythink(context, anythinkAppId, anythinkAppKey);

        AppPrefs.setAppKey(appKey);
        AppPrefs.setPushId(pushId);
        // Analytics starts only for a registered device, and for a direct channel only after
        // registration or fetchUserChannel has saved a channel number, so getChannel never gives
        // Umeng an empty direct channel here.
        if (!AppPrefs.getToken().isEmpty()) {//注册通过后
            // 非直投渠道，或直投渠道已有渠道号
            if (!isDirectChannel(context) || !AppPrefs.getAppChannel().isEmpty()) {
                Log.e("<<<dev", "渠道3" + getChannel(context));
                // Takes the Umeng key and secret from AppPrefs, where initTopOn stores them,
                // rather than from parameters.
                UMConfigure.init(context, AppPrefs.getUmengAppKey(), getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, AppPrefs.getUmengSecret());
                UMConfigure.setLogEnabled(false);
                MobclickAgent.setCatchUncaughtExceptions(true);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                MobclickAgent.setCatchUncaughtExceptions(true);
                SdkInitializer.getInstance().init();
                // Device id setup sits behind the same gate, so init gives an unregistered install
                // no stored device id.
                initDeviceId(context);
                Log.e("<<<dev", "渠道5topon"+AnalyticsConfig.getChannel(context)+ getChannel(context));
            }
        }
        // Both uploads read the token from AppPrefs, so they run only once registration has stored
        // one; TextUtils.isEmpty also treats a null token as missing.
        if (!TextUtils.isEmpty(AppPrefs.getToken())) {//注册通过后
            reportNetworkInfo(context);
            registerDevice(context);
        }
    }

    /**
     * 获取oaid
     */
    public void initOaid(Context context) {
        // Runs only above Android 9 (API 28), that is from API 29 on; older devices fetch nothing
        // here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                JLibrary.InitEntry(context);
                // The callback only logs the OAID; registration reads the OAID from AppPrefs,
                // which this method does not write.
                OaidHelper oaidHelper = new OaidHelper(new OaidHelper.OaidCallback() {
                    @Override
                    public void onOaid(@NonNull String oaid) {
                        Log.d("<<<dev", "获取oaid: " + oaid);
                    }
                });
                oaidHelper.fetch(context);
            } catch (Exception e) {
                Log.d("<<<dev", "获取oaid: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 数盟设备id
     */
    public void initDeviceId(Context context) {
        // Both setup calls share one try, so an exception from either is only logged and init
        // continues.
        try {
            p.b(context, "YOUR_SHUZILM_KEY");
            p.a(context, getChannel(context), null, 1, new o() {
                @Override
                public void a(String s) {
                    Log.d("<<<dev", "数盟id: " + s);
                    AppPrefs.setDeviceId(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("<<<dev", "数盟e: " + e.getMessage());
        }
    }

    /**
     * 友盟初始化，并设置TopOn渠道
     */
    public void initTopOn(Context context, String umengAppKey, String umengSecret){
        // Uses the keys passed in rather than the stored ones, and, unlike init, does not wait for
        // a token or a saved direct channel.
        // init reads these stored keys once the device is registered.
        AppPrefs.setUmengAppKey(umengAppKey);
        AppPrefs.setUmengSecret(umengSecret);
        Log.e("<<<dev", "渠道0"+AnalyticsConfig.getChannel(context));
        UMConfigure.init(context, umengAppKey, getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, umengSecret);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Gets the same channel string that was just given to Umeng, taken again from getChannel.
        n.a(getChannel(context));
        Log.e("<<<dev", "友盟"+AnalyticsConfig.getChannel(context));
    }
    /**
     * TopOn初始化
     */
    private void initAnythink(Context context,String anythinkAppId, String anythinkAppKey) {
        n.a(false);
        n.a(context, anythinkAppId, anythinkAppKey);

        // Uses the same token-and-channel gate as init, so the ad SDK and Umeng get a channel
        // under identical conditions.
        if (!AppPrefs.getToken().isEmpty() && (!isDirectChannel(context) || !AppPrefs.getAppChannel().isEmpty())) {
            n.a(getChannel(context));
            Log.e("<<<dev", "渠道4topon"+AnalyticsConfig.getChannel(context)+ getChannel(context));
        }
    }

    /**
     * 上报app信息
     */
    public void reportAppInfo(Context context) {

        // Six signed keys, listed in ascending order; every field must be put into the map before
        // sign, because the signature is computed from the map as it is at that moment.
        List<String> signKeys = new ArrayList<>();
        signKeys.add("appKey");
        signKeys.add("boundId");
        signKeys.add("cdid");
        signKeys.add("timestamp");
        signKeys.add("token");
        signKeys.add("ver");

        // query stays empty, so putAll adds nothing and the call sends an empty query map; unlike
        // the other uploads, the body is the bare params map rather than wrapParams output.
        HashMap<String, Object> query = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(query);
        params.put("appKey", "sdkPlatform");
        params.put("boundId", context.getPackageName());
        params.put("cdid", AppPrefs.getCdid());
        // The timestamp is in epoch milliseconds and is signed together with the other fields.
        params.put("timestamp", System.currentTimeMillis());
        params.put("token", AppPrefs.getToken());
        params.put("ver", CommonParams.getAppVersion(context));
        params.put("sign", SignUtils.sign(signKeys, params));

        ApiManager.getInstance().getApi().uploadAppInfo(query,
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(params)
                )).enqueue(new Callback<String>() {

            // The reply is read and dropped, and failures are ignored, so the caller never learns
            // whether the report arrived.
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 注册设备
     */
    public void registerDevice(Context context) {

        // Starts from CommonParams.newSignKeys(), so the signed list is whatever that returns plus
        // the eighteen keys added below.
        List<String> signKeys = CommonParams.newSignKeys();
        signKeys.add("androidId");
        signKeys.add("appKey");
        signKeys.add("boundId");
        signKeys.add("deviceBrand");
        signKeys.add("imei1");
        signKeys.add("imei2");
        signKeys.add("isRoot");
        signKeys.add("mac1");
        signKeys.add("mac2");
        signKeys.add("modle");
        signKeys.add("oaid");
        signKeys.add("phoneLanguage");
        signKeys.add("phoneSystem");
        signKeys.add("timestamp");
        signKeys.add("token");
        signKeys.add("ua");
        signKeys.add("isSim");
        signKeys.add("pushId");

        // baseParams is copied into params for signing and is also passed on its own as the call's
        // first argument.
        HashMap<String, Object> baseParams = CommonParams.baseParams();
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(baseParams);
        params.put("androidId", DeviceInfo.getAndroidId(context));
        params.put("appKey", "sdkPlatform");
        params.put("boundId", context.getPackageName());
        params.put("deviceBrand", DeviceInfo.getDeviceBrand());
        params.put("imei1", DeviceInfo.getImei(context, 0));
        // On a device with one SIM or none, imei2 is sent as an empty string so the key is still
        // present when signing; for example, a SIM count of 2 reads slot 1, while a count of 1
        // gives "".
        if (DeviceInfo.getSimCount(context) > 1) {
            params.put("imei2", DeviceInfo.getImei(context, 1));
        } else {
            params.put("imei2", "");
        }
        params.put("isRoot", DeviceInfo.isRoot());
        params.put("mac1", DeviceInfo.getMac1());
        params.put("mac2", DeviceInfo.getMac2());
        params.put("mac2", DeviceInfo.getMac2());
        params.put("modle", DeviceInfo.getModel());
        params.put("oaid", AppPrefs.getOaid());
        params.put("phoneLanguage", DeviceInfo.getLanguage());
        params.put("phoneSystem", DeviceInfo.getSystemVersion());
        params.put("timestamp", System.currentTimeMillis());
        params.put("token", AppPrefs.getToken());
        // ua is always sent as an empty string.
        params.put("ua", "");
        params.put("isSim", DeviceInfo.isSimReady(context));
        params.put("pushId",AppPrefs.getPushId());
        params.put("sign", SignUtils.sign(signKeys, params));

        // The body is params wrapped by CommonParams.wrapParams and serialized by a plain Gson, so
        // HTML escaping stays on here, unlike in the other uploads.
        ApiManager.getInstance().getApi().registerDevice(baseParams,
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson()
                                        .toJson(CommonParams.wrapParams(params))
                )).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Only a code of 200 replaces the stored token; a null body or another code
                    // leaves it unchanged, and a parse error or null result is only printed.
                    if (response != null && response.body() != null) {
                        RegisterBean registerBean = new Gson().fromJson(response.body(), RegisterBean.class);
                        if (registerBean.getCode() == 200) {
                            AppPrefs.setToken(registerBean.getResult().getToken());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network failures are ignored; the next init that finds a token sends the request
            // again.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 上报网络信息
     */
    public void reportNetworkInfo(Context context) {

        // No CommonParams keys are used here, so the signature covers just these eleven fields.
        List<String> signKeys = new ArrayList<>();
        signKeys.add("appChannel");
        signKeys.add("appKey");
        signKeys.add("appVersion");
        signKeys.add("boundId");
        signKeys.add("did");
        signKeys.add("geo");
        signKeys.add("ip");
        signKeys.add("networkType");
        signKeys.add("operators");
        signKeys.add("timestamp");
        signKeys.add("token");

        HashMap<String, Object> params = new HashMap<>();
        // For a direct channel this can be empty until a channel number has been saved, because
        // only the token gates this call.
        params.put("appChannel", getInstance().getChannel(context));
        params.put("appKey", "sdkPlatform");
        params.put("appVersion", CommonParams.getAppVersion(context));
        params.put("boundId", context.getPackageName());
        // did and geo are sent as empty strings but are still signed.
        params.put("did", "");
        params.put("geo", "");
        params.put("ip", DeviceInfo.getIp(context));
        params.put("networkType", NetworkUtils.getNetworkType(context));
        params.put("operators", DeviceInfo.getOperators(context));
        params.put("timestamp", System.currentTimeMillis());
        params.put("token", AppPrefs.getToken());
        params.put("sign", SignUtils.sign(signKeys, params));

        // The signed params, sign included, go out both as the query map and wrapped in the JSON
        // body.
        ApiManager.getInstance().getApi().uploadNetworkInfo(params, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new GsonBuilder().disableHtmlEscaping().create().toJson(CommonParams.wrapParams(params)))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply is only checked for null, read and dropped.
                if (response != null)
                    try {
                        response.body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 上报广告信息
     */
    public void reportAdEvent(Context context, String adsourceId, String adunitId, int networkFirmId, String networkPlacementId, String showId) {

        // Nine signed keys; every field they name must be set before sign is computed.
        List<String> signKeys = new ArrayList<>();
        signKeys.add("adsourceId");
        signKeys.add("adunitId");
        signKeys.add("appKey");
        signKeys.add("boundId");
        signKeys.add("networkFirmId");
        signKeys.add("networkPlacementId");
        signKeys.add("showId");
        signKeys.add("timestamp");
        signKeys.add("token");

        HashMap<String, Object> params = new HashMap<>();
        params.put("adsourceId", adsourceId);
        params.put("adunitId", adunitId);
        params.put("appKey", "sdkPlatform");
        params.put("boundId", context.getPackageName());
        // The int networkFirmId is stored as a boxed Integer, so Gson writes it as a number.
        params.put("networkFirmId", networkFirmId);
        params.put("networkPlacementId", networkPlacementId);
        params.put("showId", showId);
        // networkType is put into the map but is not one of the signKeys.
        params.put("networkType", NetworkUtils.getNetworkType(context));
        params.put("timestamp", System.currentTimeMillis());
        params.put("token", AppPrefs.getToken());

        params.put("sign", SignUtils.sign(signKeys, params));

        // As in reportNetworkInfo, the signed map goes out both as the query and as the wrapped
        // body, and the reply is ignored.
        ApiManager.getInstance().getApi().uploadAdEvent(params,
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(CommonParams.wrapParams(params)))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    try {
                        response.body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 更新版本
     */
    public void checkUpdate(int updateFlag, String apk_url) {
        // Every call stores the flag and URL before the check starts.
        AppPrefs.setUpdateFlag(updateFlag);
        AppPrefs.setUpdateUrl(apk_url);

        // While a check is already running, the call only changes the stored flag and URL.
        if (!VersionCheckConfig.running) {
            // The builder gets only fixed values; updateFlag and apk_url are not passed to it and
            // are only stored above.
            VersionParams.VersionParamsBuilder builder = new VersionParams.VersionParamsBuilder()
                    .setUrl("http://www.baidu.com")
                    .setDialogActivity(CheckUpDialogActivity.class)
                    .setService(UpAppService.class).setSilent(false);
            try {
                // Uses BaseApplication.context rather than a caller's context; any exception is
                // swallowed, so a failed check gives no sign.
                VersionChecker.check(BaseApplication.context, builder.build());
            } catch (Exception e) {

            }
        }

    }

    /**
     * Asks the server for this install's channel number and, on a 200 reply, saves it where
     * getChannel and the RegisterHelper poll read it.
     */
    public void fetchUserChannel(Context context){
        List<String> signKeys = new ArrayList<>();
            signKeys.add("appKey");
            signKeys.add("boundId");
            signKeys.add("timestamp");
            signKeys.add("token");

        // Sends only the four signed fields plus sign.
        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", "sdkPlatform");
        params.put("boundId", context.getPackageName());
        params.put("timestamp", System.currentTimeMillis());
        params.put("token", AppPrefs.getToken());
        params.put("sign", SignUtils.sign(signKeys, params));

        ApiManager.getInstance().getApi().queryUserChannel(params,RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new GsonBuilder()
                .disableHtmlEscaping()
                .create().toJson(CommonParams.wrapParams(params)))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body is skipped and a non-200 code leaves the saved channel as it
                    // was; a null result throws inside the try and is only printed.
                    if (response != null && response.body() != null) {
                        UserChannBean userChannBean = new Gson().fromJson(response.body(), UserChannBean.class);
                    if (userChannBean.getCode()==200){
                        AppPrefs.setAppChannel(userChannBean.getResult().getAppChannel());//保存渠道号
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped; the poll in RegisterHelper asks again on its next tick.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 获取当前渠道：直投渠道取已保存的渠道号，否则取友盟渠道
     */
    public String getChannel(Context context) {
        // A direct channel returns the saved number, which is empty until one has been saved;
        // otherwise the Umeng channel is used, or "" when Umeng returns null. For example, a value
        // of "1001" gives the saved channel, while "2001" gives the Umeng channel.
        return isDirectChannel(context) ? AppPrefs.getAppChannel() : null != AnalyticsConfig.getChannel(context) ? AnalyticsConfig.getChannel(context) : "";
    }

    /**
     * 判断是不是直投渠道（头条渠道号以1或auto开头）   是  true
     */
    public boolean isDirectChannel(Context context){
        boolean isDirectChannel;
        // The string from com.bytedance.b.a.a_2.a(context) must be non-empty and start with "1" or
        // "auto": "1abc" and "auto_x" give true, while "" and "2abc" give false. It is read up to
        // three times here and once more for the log.
        if (!com.bytedance.b.a.a_2.a(context).isEmpty() && (com.bytedance.b.a.a_2.a(context).startsWith("1") || com.bytedance.b.a.a_2.a(context).startsWith("auto"))) {
            isDirectChannel = true;
        }else {
            isDirectChannel = false;
        }
        Log.e("<<<dev", "头条有值且1开头"+ isDirectChannel +"头条渠道"+com.bytedance.b.a.a_2.a(context));
        return  isDirectChannel;
    }
}
