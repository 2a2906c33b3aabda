// Stand-in for what the ad-mediation SDK's full-screen ads (interstitial, reward video) share: a
// placeholder view over the activity; a tap on it is a click; it closes once its short play has
// ended. A reward video rewards at the end of its play, an interstitial reports its show instead.
package com.anythink.core.b;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class FullScreenAd {
    /** The callbacks both ads' listeners share, under the same names. */
    public interface Listener {
        void a(); // loaded

        void a(p error); // load failed

        void a(b_2 info); // play start

        void b(b_2 info); // play end

        void c(b_2 info); // closed

        void d(b_2 info); // clicked

        void e(b_2 info); // interstitial: shown; reward video: reward
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final int color;
    private final boolean rewarded;
    private Listener listener;
    private boolean ready;

    protected FullScreenAd(String placementId, int color, boolean rewarded) {
        this.placementId = placementId;
        this.color = color;
        this.rewarded = rewarded;
    }

    protected void listen(Listener listener) { this.listener = listener; }

    public boolean b() { return ready; }

    /** Load: answers on the main looper, since the listener is set after this call. */
    public void a() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.a(new p("4001", "placement id is empty"));
                } else {
                    ready = true;
                    listener.a();
                }
            }
        });
    }

    /** Show. */
    public void a(Activity activity, String scenario) {
        ready = false;
        final b_2 info = new b_2(placementId, null);
        final View ad = new View(activity);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.d(info); }
        });
        activity.addContentView(ad, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        if (!rewarded) {
            listener.e(info);
        }
        listener.a(info);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.b(info);
                if (rewarded) {
                    listener.e(info);
                }
                ((ViewGroup) ad.getParent()).removeView(ad);
                listener.c(info);
            }
        }, 5000);
    }
}
