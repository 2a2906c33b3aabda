// Stand-in for the ad-mediation SDK's reward video ad (see FullScreenAd).
package com.anythink.b.b;

import android.content.Context;

import com.anythink.core.b.FullScreenAd;

public class a_2 extends FullScreenAd {

    public a_2(Context context, String placementId) { super(placementId, 0xFF009688, true); }

    public void a(b_2 listener) { listen(listener); }
}
