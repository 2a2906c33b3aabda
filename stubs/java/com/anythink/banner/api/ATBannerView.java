// Stand-in for the ad-mediation SDK's banner view: loads a placeholder banner into itself; a tap on
// it is a click, a tap on its close control (top right) a close.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private a_2 listener;

    public ATBannerView(Context context) { super(context); }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setBannerAdListener(a_2 listener) { this.listener = listener; }

    /** Load: answers on the main looper; a loaded banner shows at once. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.a(new p("4001", "placement id is empty"));
                    return;
                }
                listener.a();
                final b_2 info = new b_2(placementId, null);
                View ad = new View(getContext());
                ad.setBackgroundColor(0xFF8BC34A);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) { listener.a(info); }
                });
                View close = new View(getContext());
                close.setBackgroundColor(0xFF333333);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) { listener.c(info); }
                });
                int size = (int) (20 * getResources().getDisplayMetrics().density);
                addView(ad);
                addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
                listener.b(info);
            }
        });
    }
}
