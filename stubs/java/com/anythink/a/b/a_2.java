// Stand-in for the ad-mediation SDK's interstitial ad: a full-screen placeholder view over the
// activity; a tap on it is a click; it closes once its short play has ended.
package com.anythink.a.b;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.b.p;

public class a_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private b_2 listener;
    private boolean ready;

    public a_2(Context context, String placementId) { this.placementId = placementId; }

    public void a(b_2 listener) { this.listener = listener; }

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

    public void a(Activity activity, String scenario) {
        ready = false;
        final com.anythink.core.b.b_2 info = new com.anythink.core.b.b_2(placementId, null);
        final View ad = new View(activity);
        ad.setBackgroundColor(0xFF3F51B5);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { listener.d(info); }
        });
        activity.addContentView(ad, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        listener.e(info);
        listener.a(info);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.b(info);
                ((ViewGroup) ad.getParent()).removeView(ad);
                listener.c(info);
            }
        }, 5000);
    }
}
