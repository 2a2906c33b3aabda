package com.ralnetor.ad.openapi.util;

import com.ralnetor.ad.openapi.BaseApplication;
import com.ralnetor.ad.openapi.RegisterHelper;

/**
 * Runs the SDK's work that needs a registered device: the channel poll.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init() {
        RegisterHelper.startPolling(BaseApplication.getContext());
    }
}
