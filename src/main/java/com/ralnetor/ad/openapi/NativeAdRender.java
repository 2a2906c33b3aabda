package com.ralnetor.ad.openapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.e;
import com.anythink.nativead.api.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a native ad into native_ad_item: its title, its media and a close button.
 */
public class NativeAdRender implements e {
    private final Context context;
    private final List<View> clickViews = new ArrayList<View>();

    public NativeAdRender(Context context) {
        this.context = context;
    }

    @Override
    public View a(Context ctx, int networkFirmId) {
        return LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
    }

    @Override
    public void a(View view, final g ad) {
        TextView title = view.findViewById(R.id.native_ad_title);
        title.setText(ad.b());
        FrameLayout media = view.findViewById(R.id.native_ad_media);
        media.addView(ad.a(context));
        view.findViewById(R.id.native_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.c();
            }
        });
        clickViews.clear();
        clickViews.add(title);
        clickViews.add(media);
    }

    /** The views of the last rendered ad that take clicks. */
    public List<View> getClickViews() {
        return clickViews;
    }
}
