// Stand-in for the ad-mediation SDK's reward video listener; e(info) is its reward.
package com.anythink.b.b;

import com.anythink.core.b.FullScreenAd;
import com.anythink.core.b.p;

public interface b_2 extends FullScreenAd.Listener {
    void a(p error, com.anythink.core.b.b_2 info); // play failed
}
