// Stand-in for the ad-mediation SDK's banner listener.
package com.anythink.banner.api;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface a_2 {
    void a(); // loaded

    void a(b_2 info); // clicked

    void b(b_2 info); // shown

    void c(b_2 info); // closed

    void b(p error); // auto refresh failed

    void d(b_2 info); // auto refreshed

    void a(p error); // load failed
}
