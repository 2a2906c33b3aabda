package com.ralnetor.ad.openapi.listener;

/**
 * The WeChat bind's result: the backend's body, or the failure (null for a response with no body).
 */
public interface BindListener {
    void onSuccess(String result);

    void onError(Throwable error);
}
