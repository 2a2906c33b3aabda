// Stand-in for the ad-mediation SDK's reward video listener.
package com.anythink.b.b;

import com.anythink.core.b.p;

public interface b_2 {
    void a(); // loaded

    void a(p error); // load failed

    void a(com.anythink.core.b.b_2 info); // play start

    void b(com.anythink.core.b.b_2 info); // play end

    void a(p error, com.anythink.core.b.b_2 info); // play failed

    void c(com.anythink.core.b.b_2 info); // closed

    void e(com.anythink.core.b.b_2 info); // reward

    void d(com.anythink.core.b.b_2 info); // clicked
}
