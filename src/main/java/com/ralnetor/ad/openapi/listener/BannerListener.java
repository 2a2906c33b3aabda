package com.ralnetor.ad.openapi.listener;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface BannerListener {
    void onBannerLoaded();

    void onBannerFailed(p adError);

    void onBannerClicked(b_2 atAdInfo);

    void onBannerShow(b_2 atAdInfo);

    void onBannerClose(b_2 atAdInfo);

    void onBannerAutoRefreshed(b_2 atAdInfo);

    void onBannerAutoRefreshFail(p adError);
}
