/*
 * buildParams makes the two-key map an ad event carries, and logEvent writes that map to logcat
 * and then hands it to MobclickAgent with the application context.
 */
package vip.shangbang.cutwatermelon;

import android.util.Log;

import com.ralnetor.ad.openapi.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad events, handed on to Umeng.
 */
public class Analytics {

    public static void logEvent(String event, Map<String, Object> params) {
        Log.i("Analytics", event + " " + params);
        MobclickAgent.onEventObject(BaseApplication.getContext(), event, params);
    }

    public static Map<String, Object> buildParams(String adType, String info) {
        // HashMap keeps null values, so a null type or info is still sent under its key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ad_type", adType);
        params.put("info", info);
        return params;
    }
}
