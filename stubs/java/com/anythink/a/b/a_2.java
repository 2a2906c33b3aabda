// Stand-in for the ad-mediation SDK's interstitial ad (see FullScreenAd).
package com.anythink.a.b;

import android.content.Context;

import com.anythink.core.b.FullScreenAd;

public class a_2 extends FullScreenAd {

    public a_2(Context context, String placementId) { super(placementId, 0xFF3F51B5, false); }

    public void a(b_2 listener) { listen(listener); }
}
