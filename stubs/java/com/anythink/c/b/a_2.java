// Stand-in for the ad-mediation SDK's splash ad: it loads when made and shows a placeholder view in
// the container; a tap on it is a click; it ticks down each second, then is dismissed.
package com.anythink.c.b;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.k;
import com.anythink.core.b.p;

import java.util.Map;

public class a_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout container;
    private View ad;
    private long left = 5000;

    public a_2(final Activity activity, FrameLayout container, final String placementId, final k requestInfo,
               final b_2 listener) {
        this.container = container;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.a(new p("4001", "placement id is empty"));
                    return;
                }
                listener.a();
                final com.anythink.core.b.b_2 info = new com.anythink.core.b.b_2(placementId, requestInfo.a());
                ad = new View(activity);
                ad.setBackgroundColor(0xFFFF9800);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { listener.b(info); }
                });
                a_2.this.container.addView(ad, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                listener.a(info);
                new Runnable() {
                    @Override
                    public void run() {
                        if (left > 0) {
                            Log.i("SplashAd", "tick " + left);
                            listener.a(left);
                            left -= 1000;
                            main.postDelayed(this, 1000);
                        } else {
                            listener.c(info);
                        }
                    }
                }.run();
            }
        });
    }

    /** Checks the placement's default splash settings; the stand-in has none. */
    public static void a(Context context, String placementId, Map<String, Object> localExtra) {
    }

    /** Destroy: stops the load or the countdown and takes the placeholder out. */
    public void a() {
        main.removeCallbacksAndMessages(null);
        if (ad != null) {
            container.removeView(ad);
        }
    }
}
