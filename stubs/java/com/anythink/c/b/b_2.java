// Stand-in for the ad-mediation SDK's splash ad listener.
package com.anythink.c.b;

import com.anythink.core.b.p;

public interface b_2 {
    void a(); // loaded

    void a(p error); // no ad

    void a(com.anythink.core.b.b_2 info); // shown

    void b(com.anythink.core.b.b_2 info); // clicked

    void c(com.anythink.core.b.b_2 info); // dismissed

    void a(long millisLeft); // tick
}
