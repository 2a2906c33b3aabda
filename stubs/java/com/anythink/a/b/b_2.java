// Stand-in for the ad-mediation SDK's interstitial ad listener.
package com.anythink.a.b;

import com.anythink.core.b.p;

public interface b_2 {
    void a(); // loaded

    void a(p error); // load failed

    void d(com.anythink.core.b.b_2 info); // clicked

    void e(com.anythink.core.b.b_2 info); // shown

    void c(com.anythink.core.b.b_2 info); // closed

    void a(com.anythink.core.b.b_2 info); // video start

    void b(com.anythink.core.b.b_2 info); // video end

    void b(p error); // video error
}
