package com.ralnetor.ad.openapi.listener;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface SplashListener {
    void onAdTick(long millisLeft);

    void onAdLoaded();

    void onNoAdError(p adError);

    void onAdShow(b_2 adInfo);

    void onAdClick(b_2 adInfo);

    void onAdDismiss(b_2 adInfo);
}
