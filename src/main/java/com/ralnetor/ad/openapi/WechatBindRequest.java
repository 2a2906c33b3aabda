/*
 * Signs the login code together with the app key, package name, timestamp and stored token, posts
 * it once, and hands the raw reply text or the error to the listener.
 */
package com.ralnetor.ad.openapi;

import android.content.Context;
import android.util.Log;

import com.ralnetor.ad.openapi.listener.BindListener;
import com.ralnetor.ad.openapi.net.ApiManager;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.util.sign.SignUtils;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the login code to the bind endpoint as soon as it is constructed, and answers this
 * request's listener.
 */
public class WechatBindRequest {
    /**
     * Per instance, unlike RegisterHelper's static listener; it must be non-null, because the
     * callbacks call it without checking.
     */
    private BindListener listener;

    private final Context context;

    public WechatBindRequest(Context context, String code, BindListener bindListener) {
        this.context = context;
        this.listener=bindListener;
        bindWechat(context, code);
    }

    private void bindWechat(Context context, String code) {

        // The signed keys are newSignKeys plus these five; baseParams is merged into params before
        // signing and is also sent as the query map.
        List<String> signKeys =CommonParams.newSignKeys();
        signKeys.add("appKey");
        signKeys.add("boundId");
        signKeys.add("code");
        signKeys.add("timestamp");
        signKeys.add("token");

        HashMap<String, Object> baseParams = CommonParams.baseParams();
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(baseParams);
        params.put("appKey", "sdkPlatform");
        params.put("code", code);
        params.put("boundId", context.getPackageName());
        params.put("timestamp", System.currentTimeMillis());
        params.put("token", AppPrefs.getToken());
        params.put("sign", SignUtils.sign(signKeys, params));

        // The body is the plain params map, not wrapParams output, with HTML escaping off so
        // characters such as = and < in the code stay literal.
        ApiManager.getInstance().getApi().bindWechat(baseParams,
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(params))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A non-null body goes to onSuccess as raw text without any code being
                    // checked; a null body calls onError(null), and an exception thrown by the
                    // listener is only printed.
                    if (response.body() != null) {
                        Log.e("<<<dev", response.body());
                      listener.onSuccess(response.body());
                    }else {
                        listener.onError(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("<<<dev", "微信登录请求失败"+t.toString());
                // On a network failure, the Throwable itself, not its text, is passed to onError.
                listener.onError(t);
            }
        });
    }
}
