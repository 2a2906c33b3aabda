// Stand-in for the ad-mediation SDK's native ad close listener.
package com.anythink.nativead.api;

import com.anythink.core.b.b_2;

public interface c {
    void a(ATNativeAdView view, b_2 info); // close button clicked
}
