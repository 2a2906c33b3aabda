package com.ralnetor.ad.openapi.net;

import android.os.Handler;
import android.os.Looper;

import com.ralnetor.ad.openapi.BaseApplication;
import com.ralnetor.ad.openapi.R;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the backend, whose base URL is the string resource api_base_url.
 * Bodies come back as plain strings; callbacks run on the main looper.
 */
public class ApiManager {
    private static volatile ApiManager instance;

    private final Api api;

    private ApiManager() {
        api = new Retrofit.Builder()
                .baseUrl(BaseApplication.getContext().getString(R.string.api_base_url))
                .client(new OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(Api.class);
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null)
                    instance = new ApiManager();
            }
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
