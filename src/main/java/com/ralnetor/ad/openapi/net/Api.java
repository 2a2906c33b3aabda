package com.ralnetor.ad.openapi.net;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The backend's calls: the first map goes into the query, the signed JSON is the body.
 */
public interface Api {
    @POST("api/register")
    Call<String> register(@QueryMap Map<String, Object> query, @Body RequestBody body);

    @POST("api/registerDevice")
    Call<String> registerDevice(@QueryMap Map<String, Object> query, @Body RequestBody body);

    @POST("api/uploadAppInfo")
    Call<String> uploadAppInfo(@QueryMap Map<String, Object> query, @Body RequestBody body);

    @POST("api/uploadNetworkInfo")
    Call<String> uploadNetworkInfo(@QueryMap Map<String, Object> query, @Body RequestBody body);

    @POST("api/uploadAdEvent")
    Call<String> uploadAdEvent(@QueryMap Map<String, Object> query, @Body RequestBody body);

    @POST("api/queryUserChannel")
    Call<String> queryUserChannel(@QueryMap Map<String, Object> query, @Body RequestBody body);

    @POST("api/bindWechat")
    Call<String> bindWechat(@QueryMap Map<String, Object> query, @Body RequestBody body);
}
