package com.ralnetor.ad.openapi;

import android.app.Application;
import android.content.Context;

/**
 * The host app's application extends this, so the SDK can reach the application context from
 * static code (analytics, preferences, the update check).
 */
public class BaseApplication extends Application {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
