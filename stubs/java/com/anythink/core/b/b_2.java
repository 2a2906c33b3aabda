// Stand-in for the ad-mediation SDK's ad info: the ids of one shown ad.
package com.anythink.core.b;

import java.util.UUID;

public class b_2 {
    private final String adsourceId;
    private final String adunitId;
    private final String showId = UUID.randomUUID().toString();

    /** adSourceId null: made from the placement id. Each info is a new show. */
    public b_2(String placementId, String adSourceId) {
        adunitId = placementId;
        adsourceId = adSourceId != null ? adSourceId : String.valueOf(placementId.hashCode() & 0x7fffffff);
    }

    public String c() { return adsourceId; }

    public String m() { return adunitId; }

    /** The network firm id: Toutiao's, the one network served. */
    public int b() { return 15; }

    public String q() { return "tt_" + adunitId; }

    public String i() { return showId; }

    @Override
    public String toString() {
        return "{adsourceId=" + adsourceId + ", adunitId=" + adunitId + ", showId=" + showId + "}";
    }
}
