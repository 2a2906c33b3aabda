// Stand-in for the ad-mediation SDK's Toutiao request info: the network's app id and ad slot id.
package com.anythink.network.toutiao;

import com.anythink.core.b.k;

public class TTATRequestInfo extends k {
    final String appId;
    final String slotId;

    public TTATRequestInfo(String appId, String slotId, boolean nativeStyle) {
        this.appId = appId;
        this.slotId = slotId;
    }
}
