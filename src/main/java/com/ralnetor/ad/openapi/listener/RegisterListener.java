package com.ralnetor.ad.openapi.listener;

/**
 * Registration's result: the backend's body, or the refusal's message or the failure.
 */
public interface RegisterListener {
    void onSuccess(String result);

    void onError(String error);
}
