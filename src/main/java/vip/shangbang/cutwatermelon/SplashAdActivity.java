/*
 * Shows a full-screen splash ad and closes itself once the ad is dismissed or fails to load, or at
 * once when AdConfig.adEnabled is false. First it gets runtime permissions: onCreate calls
 * checkPermissions, which on Android 6.0 and later requests five permissions unless all are
 * already held, and on older versions goes straight to registerUser. registerUser starts the ad
 * load and, when AppPrefs holds no account, registers one and stores the returned channel in
 * MyApp.channelName. If permissions are refused, a dialog either opens a permission settings page
 * or asks again, and onRestart repeats the check on return. The finished flag makes sure finish()
 * runs only once, however many paths end the splash.
 */
package vip.shangbang.cutwatermelon;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;
import com.ralnetor.ad.openapi.AdManager;
import com.ralnetor.ad.openapi.RegisterHelper;
import com.ralnetor.ad.openapi.listener.RegisterListener;
import com.ralnetor.ad.openapi.listener.SplashListener;
import com.ralnetor.ad.openapi.util.AppPrefs;
import com.ralnetor.ad.openapi.util.PermissionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdActivity extends FragmentActivity {

    /**
     * The view the ad SDK draws into. It is set in onCreate before checkPermissions, so every path
     * that reaches loadSplashAd finds it non-null.
     */
    private FrameLayout adContainer;

    com.anythink.c.b.a_2 adLoader;
    /**
     * Matched in onRequestPermissionsResult; results for any other request code fall through the
     * switch and nothing happens.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0;

    /**
     * Set on the first finishSplash call, so a later dismiss or error callback does not call
     * finish() again.
     */
    boolean finished = false;

    /** Set once registerUser has run, so a restart does not load the splash or register again. */
    boolean registerStarted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TopOnSdk", "SplashAdActivity onCreate");
        setContentView(R.layout.splash_ad_show);
        // The container is looked up before checkPermissions because that call can reach
        // loadSplashAd right away.
        adContainer = findViewById(R.id.splash_ad_container);
        checkPermissions();
    }

    private void loadSplashAd() {
        Log.i("TopOnSdk", "LoadSplashAd!!!!!");
        // With ads off, the same AdClosed event as a real dismissal is logged and the splash
        // closes at once.
        if (AdConfig.adEnabled) {
            AdManager.getInstance().loadSplash(adContainer, this,
                    "YOUR_SPLASH_PLACEMENT_ID",
                    "YOUR_APP_ID",
                    "YOUR_SPLASH_AD_ID",
                    "YOUR_PARTNER_ID",
                    new SplashListener() {
                        // The countdown is ignored; only the load, show, click, close and error
                        // events are logged.
                        @Override
                        public void onAdTick(long millisLeft) {
                        }

                        @Override
                        public void onAdLoaded() {
                            Analytics.logEvent("AdLoadedSuccess", Analytics.buildParams("SplashAd", ""));
                        }

                        @Override
                        public void onNoAdError(p adError) {
                            Log.e("TopOnSdk", "onNoAdError:" + adError.f());
                            Analytics.logEvent("AdLoadFailed", Analytics.buildParams("SplashAd", adError.toString()));
                            // A failed load ends the splash at once, so the user does not wait on
                            // an empty screen.
                            finishSplash();
                        }

                        @Override
                        public void onAdShow(b_2 adInfo) {
                            Analytics.logEvent("AdShow", Analytics.buildParams("SplashAd", adInfo.toString()));
                        }

                        @Override
                        public void onAdClick(b_2 adInfo) {
                            Analytics.logEvent("AdPlayClicked", Analytics.buildParams("SplashAd", adInfo.toString()));
                        }

                        @Override
                        public void onAdDismiss(b_2 adInfo) {
                            Analytics.logEvent("AdClosed", Analytics.buildParams("SplashAd", adInfo.toString()));
                            // Dismissing the ad is the normal way this activity ends.
                            finishSplash();
                        }
                    });
        } else {
            Analytics.logEvent("AdClosed", Analytics.buildParams("SplashAd", ""));
            finishSplash();
        }
    }

    /**
     * Reached from the error, dismiss, ads-off and permission-cancel paths. For example, an error
     * followed by a dismiss calls finish() once, because the second call sees finished as true.
     */
    public void finishSplash() {
        if (!finished) {
            finished = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the activity ended, so the SDK gives up its splash and any view it holds in
        // adContainer.
        AdManager.getInstance().destroySplashAd();
    }

    private void checkPermissions() {
        // This same array goes to both hasAllPermissions and requestPermissions, so adding an
        // entry here changes both the check and the prompt.
        String[] needPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Before Android 6.0, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasAllPermissions(needPermissions)) {
                registerUser();
            } else {
                // The answer comes back asynchronously in onRequestPermissionsResult with
                // REQUEST_CODE_PERMISSIONS.
                ActivityCompat.requestPermissions(this, needPermissions, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            registerUser();
        }
    }

    private void registerUser() {
        // Set before anything else, so an onRestart during loading or registration does not run
        // the flow a second time.
        registerStarted = true;
        // The ad loads whether or not registration is needed, and in parallel with it.
        loadSplashAd();
        Log.i("bruceTest","BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB ");
        String account = AppPrefs.getAccount();
        // Both null and "" count as no account. A stored account skips registration, and
        // MyApp.channelName is then not set here.
        if (TextUtils.isEmpty(account)) {
            Log.i("bruceTest","GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGG ");
            new RegisterHelper(this, new RegisterListener() {
                @Override
                public void onSuccess(String result) {
                    Log.e("TopOnSdk", "UserRegister --> result" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The channel is read from result.appChannel. If either key is missing or
                        // the body is not JSON, the exception is only logged and MyApp.channelName
                        // keeps its previous value.
                        jsonObject = jsonObject.getJSONObject("result");
                        MyApp.channelName = jsonObject.getString("appChannel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    Log.e("TopOnSdk", "UserRegister --> onError");
                }
            });
        }
    }


    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    private boolean hasAllPermissions(@NonNull String[] permissions) {
        for (String permission : permissions) {
            // return true if every permission granted.
            if (ContextCompat.checkSelfPermission(SplashAdActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the standard callback is passed up; the decision logic is below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("<<<wang", "requestCode=" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as refused and shows the dialog below.
                boolean isAllGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                // Any single refusal, for example four granted and one denied, leads to the dialog
                // instead of registration.
                if (isAllGranted) {
                    registerUser();
                } else {
                    AlertDialog.Builder permissionRefuseDialog = new AlertDialog.Builder(this);
                    permissionRefuseDialog.setTitle("权限拒绝温馨提示");
                    String message = "我们需要获取【存储】【电话】权限给您推荐个性化、本地咨询、精彩活动等内容。\n" +
                            "同意授权方法\n" +
                            "方式一：点击“去授权”进入系统权限管理，开启相应权限\n" +
                            "方式二：进入系统设置>应用权限管理>今日赚>开启相应权限。" ;
                    permissionRefuseDialog.setMessage(message);
                    // The back key cannot dismiss the dialog, so the user must pick one of its two
                    // buttons.
                    permissionRefuseDialog.setCancelable(false);
                    permissionRefuseDialog.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The match is exact and case-sensitive, so "Xiaomi" opens the Xiaomi
                            // page but "xiaomi" or an unlisted brand gets the default page. The
                            // activity stays open, and onRestart re-checks when the user comes
                            // back.
                            String brand = Build.MANUFACTURER;
                            if ("HUAWEI".equals(brand)) {
                                PermissionManager.openHuaweiPermissionPage();
                            } else if ("vivo".equals(brand)) {
                                PermissionManager.openVivoPermissionPage();
                            } else if ("OPPO".equals(brand)) {
                                PermissionManager.openOppoPermissionPage();
                            } else if ("Coolpad".equals(brand)) {
                                PermissionManager.openCoolpadPermissionPage();
                            } else if ("Meizu".equals(brand)) {
                                PermissionManager.openMeizuPermissionPage();
                            } else if ("Xiaomi".equals(brand)) {
                                PermissionManager.openXiaomiPermissionPage();
                            } else if ("samsung".equals(brand)) {
                                PermissionManager.openSamsungPermissionPage();
                            } else {
                                PermissionManager.openDefaultPermissionPage();
                            }
                        }
                    });
                    permissionRefuseDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // While the system may still ask for a permission, cancelling re-runs
                            // the check and the request is shown again. Once each refusal is for
                            // good, asking again would be refused at once, so the splash closes.
                            for (String permission : permissions) {
                                // One permission that may still be asked for is enough to ask
                                // again for the whole array.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(SplashAdActivity.this, permission)) {
                                    checkPermissions();
                                    return;
                                }
                            }
                            // Every refusal is now final, so the splash ends without registering
                            // or loading an ad.
                            finishSplash();
                        }
                    });
                    permissionRefuseDialog.show();
                }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the system permission page restarts this activity. Until registerUser has
        // run, the check runs again, and with everything granted registerUser starts the flow.
        if (!registerStarted) {
            // If the user granted everything in settings, this reaches registerUser; if not, the
            // request and possibly the dialog appear again.
            checkPermissions();
        }
    }

}
