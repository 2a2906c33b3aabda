package com.ralnetor.ad.openapi;

import android.content.Context;

public class DisplayUtil {
    /** dp to px at the screen's density, rounded. */
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
