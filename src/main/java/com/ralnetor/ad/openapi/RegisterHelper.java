/*
 * Registers the install with the server, stores the returned token and channel number, and then
 * starts the device-id and app-info steps in AdManager2. It also runs a timed poll that asks
 * AdManager2.fetchUserChannel for a channel number until a value other than 1_LS_TOUTIAO is saved.
 * All fields are static, so the listener, the poll subscription and the values written to AppPrefs
 * are shared by every instance and caller. Constructing a RegisterHelper sets the listener and
 * sends the request at once. register can also be called directly, and it then reports to
 * whichever listener was set last.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.ralnetor.ad.openapi.bean.RegisterBean;
import com.ralnetor.ad.openapi.listener.RegisterListener;
import com.ralnetor.ad.openapi.net.ApiManager;
import com.ralnetor.ad.openapi.util.AppInfo;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.util.DeviceInfo;
import com.ralnetor.ad.openapi.util.NetworkUtils;
import com.ralnetor.ad.openapi.util.sign.SignUtils;
import com.google.gson.Gson;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterHelper {
    /**
     * Static and overwritten by each constructor, so the newest instance's listener receives every
     * later register result, direct register calls included; when it is null, results are only
     * stored.
     */
    private static RegisterListener listener;
    private static AppInfo appInfo;
    private static Runnable pollTask;
    /**
     * Holds the current interval subscription so that startPolling and stopPolling can cancel it.
     */
    private static Disposable pollDisposable;// 轮询定时任务


    public RegisterHelper(Context context, RegisterListener registerListener) {
        this.listener=registerListener;
        register(context);
    }

    public static void register(Context context) {
        List<String> signKeys = CommonParams.newSignKeys();

        // These keys are signed together with newSignKeys, and each must be put into params before
        // sign is computed.
        signKeys.add("androidId");
        signKeys.add("appChannel");
        signKeys.add("appVersion");
        signKeys.add("boundId");
        signKeys.add("deviceBrand");
        signKeys.add("geo");
        signKeys.add("imei1");
        signKeys.add("imei2");
        signKeys.add("isRoot");
        signKeys.add("mac1");
        signKeys.add("mac2");
        signKeys.add("modle");
        signKeys.add("networkState");
        signKeys.add("oaid");
        signKeys.add("operators");
        signKeys.add("phoneLanguage");
        signKeys.add("phoneSystem");
        signKeys.add("platform");
        signKeys.add("pushId");
        signKeys.add("ua");
        signKeys.add("appKey");
        signKeys.add("token");
        signKeys.add("timestamp");
        signKeys.add("isSim");
        HashMap<String, Object> baseParams = CommonParams.baseParams();
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(baseParams);
        params.put("androidId", DeviceInfo.getAndroidId(context));
        //直投渠道传头条渠道号，否则传友盟渠道
        params.put("appChannel", AdManager2.getInstance().isDirectChannel(context) ? com.bytedance.b.a.a_2.a(context) : null != AnalyticsConfig.getChannel(context) ? AnalyticsConfig.getChannel(context) : "");
        params.put("appVersion", CommonParams.getAppVersion(context));
        params.put("boundId", context.getPackageName());
        params.put("deviceBrand", DeviceInfo.getDeviceBrand());
        params.put("geo", "");
        params.put("imei1", DeviceInfo.getImei(context, 0));
        if (DeviceInfo.getSimCount(context) > 1) {
            params.put("imei2", DeviceInfo.getImei(context, 1));
        } else {
            params.put("imei2", "");
        }
        params.put("isRoot", DeviceInfo.isRoot());
        params.put("mac1", DeviceInfo.getMac1());
        params.put("mac2", DeviceInfo.getMac2());
        params.put("modle", DeviceInfo.getModel());
        params.put("networkState", NetworkUtils.getNetworkType(context));
        params.put("oaid", AppPrefs.getOaid());
        params.put("operators", DeviceInfo.getOperators(context));
        params.put("phoneLanguage", DeviceInfo.getLanguage());
        params.put("phoneSystem", DeviceInfo.getSystemVersion());
        params.put("platform", "2");
        params.put("pushId", AppPrefs.getPushId());
        params.put("ua", "");
        params.put("appKey", "sdkPlatform");
        params.put("token", AppPrefs.getToken());
        params.put("timestamp", System.currentTimeMillis());
        params.put("isSim", DeviceInfo.isSimReady(context));
        params.put("sign", SignUtils.sign(signKeys, params));
        ApiManager.getInstance().getApi().register(baseParams,
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson()
                        .toJson(CommonParams.wrapParams(params)))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response != null && response.body() != null) {
                        RegisterBean registerBean = new Gson().fromJson(response.body(), RegisterBean.class);
                        // The token is saved before the listener runs and before reportAppInfo,
                        // which reads the token from AppPrefs.
                        if (registerBean.getCode() == 200) {
                            Log.e("<<<dev", "=====code=200");
                            AppPrefs.setToken(registerBean.getResult().getToken());
                            AppPrefs.setAppChannel(registerBean.getResult().getAppChannel());//保存渠道号
                            if (null != listener) {
                                listener.onSuccess(response.body());
                            }
                            // Device id setup runs here only when no cdid is stored yet.
                            if (TextUtils.isEmpty(AppPrefs.getCdid())) {
                                AdManager2.getInstance().initDeviceId(context);
                            }
                            AdManager2.getInstance().reportAppInfo(context);
                        } else {
                            if (null != listener) {
                                listener.onError(registerBean.getMessage());
                            }
                        }
                    } else if (null != listener) {
                        listener.onError(String.valueOf(response));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != listener) {
                        listener.onError(e.toString());
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (null != listener) {
                    listener.onError(t.toString());
                }
            }
        });
    }

    /**
     * 渠道轮询
     * 每30秒一次，最多5次；已有渠道且不是头条时停止
     */
    public static void startPolling(Context context) {
        // Cancels any running poll first, so repeated calls never leave two intervals alive.
        stopPolling();

        // interval emits 0, 1, 2 and so on every 30 seconds, the first after 30 seconds, on the io
        // scheduler; each tick is handled on the main thread.
        pollDisposable = Observable.interval(30L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
                    @Override
                    public void accept(Long tick) throws Exception {
                        Log.e("<<<友盟 轮询", tick + "");
                        // Ticks 0 to 4 do the work, so at most five fetches happen, at 30 to 150
                        // seconds, and tick 5 at 180 seconds ends the poll.
                        if (tick >= 5) {
                            stopPolling();
                        } else {
                             // fetchUserChannel is asynchronous, so its result is seen only on a
                             // later tick.
                             if (AppPrefs.getAppChannel().isEmpty()) {
                                AdManager2.getInstance().fetchUserChannel(context);//渠道
                                Log.e("MainActivity", "----------handler 定时轮询任务1----------" + AppPrefs.getAppChannel());
                            } else {
                                // A saved 1_LS_TOUTIAO keeps polling just like an empty channel;
                                // any other saved value stops the poll at once.
                                if ("1_LS_TOUTIAO".equals(AppPrefs.getAppChannel())) {//且为头条,再去轮询
                                    AdManager2.getInstance().fetchUserChannel(context);//渠道
                                    Log.e("MainActivity", "----------handler 定时轮询任务----------" + AppPrefs.getAppChannel());
                                }else {//非头条
                                    stopPolling();
                                    Log.e("MainActivity", "----------handler 取消定时轮询任务----------");
                                }
                            }
                        }
                    }
                });
    }
    /**
     * 取消轮询
     */
    private static void stopPolling() {
        // pollDisposable is never reset to null, so after disposal later calls simply skip the
        // dispose.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            Log.e("<<<友盟", "轮询取消");
        }
    }
}
