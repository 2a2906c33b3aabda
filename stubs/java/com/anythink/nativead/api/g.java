// Stand-in for the ad-mediation SDK's native ad: a title and a placeholder view that the host's
// renderer binds; the registered views click, the renderer's close control closes.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.b.b_2;

import java.util.List;

public class g {
    private final b_2 info;
    private d events;
    private c closeListener;
    private ATNativeAdView adView;

    g(String placementId) { info = new b_2(placementId, null); }

    /** Destroy: takes the rendered ad out of its view. */
    public void a() { adView.removeAllViews(); }

    public void a(d listener) { events = listener; }

    public void a(c listener) { closeListener = listener; }

    /** Render: the renderer makes the view and binds this ad; the view goes into adView. */
    public void a(ATNativeAdView view, e renderer) {
        adView = view;
        View v = renderer.a(view.getContext(), info.b());
        renderer.a(v, this);
        view.removeAllViews();
        view.addView(v);
    }

    /** The views click; the ad is impressed once shown (on the main looper). */
    public void a(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams choiceParams) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { events.b(view, info); }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { events.a(view, info); }
        });
    }

    /** The title. */
    public String b() { return "Ad " + info.m(); }

    /** The media: a solid placeholder view. */
    public View a(Context context) {
        View media = new View(context);
        media.setBackgroundColor(0xFF9C27B0);
        return media;
    }

    /** The renderer's close control was tapped. */
    public void c() { closeListener.a(adView, info); }
}
