package com.ralnetor.ad.openapi.listener;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface InterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(p adError);

    void onInterstitialAdClicked(b_2 entity);

    void onInterstitialAdShow(b_2 entity);

    void onInterstitialAdClose(b_2 entity);

    void onInterstitialAdVideoStart(b_2 entity);

    void onInterstitialAdVideoEnd(b_2 entity);

    void onInterstitialAdVideoError(p adError);
}
