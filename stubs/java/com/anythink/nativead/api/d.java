// Stand-in for the ad-mediation SDK's native ad event listener.
package com.anythink.nativead.api;

import com.anythink.core.b.b_2;

public interface d {
    void a(ATNativeAdView view, b_2 info); // impressed

    void b(ATNativeAdView view, b_2 info); // clicked

    void a(ATNativeAdView view); // video start

    void b(ATNativeAdView view); // video end

    void a(ATNativeAdView view, int progress); // video progress
}
