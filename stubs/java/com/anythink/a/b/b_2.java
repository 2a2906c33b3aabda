// Stand-in for the ad-mediation SDK's interstitial ad listener; e(info) is its show.
package com.anythink.a.b;

import com.anythink.core.b.FullScreenAd;
import com.anythink.core.b.p;

public interface b_2 extends FullScreenAd.Listener {
    void b(p error); // video error
}
