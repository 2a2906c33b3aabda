// Stand-in for the ad-mediation SDK's native ad source: a host makes it for a placement; it has an
// ad ready for any placement id but an empty one.
package com.anythink.nativead.api;

import android.content.Context;
import android.text.TextUtils;

public class a_2 {
    private final String placementId;

    public a_2(Context context, String placementId) { this.placementId = placementId; }

    /** The ready ad, or null when there is none. */
    public g b() {
        return TextUtils.isEmpty(placementId) ? null : new g(placementId);
    }
}
