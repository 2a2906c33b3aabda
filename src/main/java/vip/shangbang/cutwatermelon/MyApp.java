/*
 * At start-up it runs BaseApplication's own setup first, then configures AdManager2 in two calls,
 * the analytics keys before the ids.
 */
package vip.shangbang.cutwatermelon;

import com.ralnetor.ad.openapi.AdManager2;
import com.ralnetor.ad.openapi.BaseApplication;

public class MyApp extends BaseApplication {
    /**
     * The channel that registration answers; SplashAdActivity's register listener sets it.
     */
    public static String channelName;

    @Override
    public void onCreate() {
        // Called first, so BaseApplication has finished its setup before AdManager2 is called.
        super.onCreate();
        // Analytics keys first: init reads them back once the device is registered.
        AdManager2.getInstance().initTopOn(this, "YOUR_UMENG_APP_KEY", "YOUR_UMENG_SECRET");
        AdManager2.getInstance().init(this, "YOUR_APP_KEY", "YOUR_PUSH_ID",
                "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
    }
}
