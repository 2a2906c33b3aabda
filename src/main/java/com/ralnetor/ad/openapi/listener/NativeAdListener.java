package com.ralnetor.ad.openapi.listener;

import com.anythink.core.b.b_2;
import com.anythink.nativead.api.ATNativeAdView;

public interface NativeAdListener {
    void onAdImpressed(ATNativeAdView view, b_2 entity);

    void onAdClicked(ATNativeAdView view, b_2 entity);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);

    void onAdCloseButtonClick(ATNativeAdView view, b_2 entity);

    void onAdCacheAvailable();

    void onAdCacheMissing();
}
