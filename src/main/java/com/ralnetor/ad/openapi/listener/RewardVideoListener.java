package com.ralnetor.ad.openapi.listener;

import com.anythink.core.b.b_2;
import com.anythink.core.b.p;

public interface RewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(p adError);

    void onRewardedVideoAdPlayStart(b_2 entity);

    void onRewardedVideoAdPlayEnd(b_2 entity);

    void onRewardedVideoAdPlayFailed(p adError, b_2 entity);

    void onRewardedVideoAdClosed(b_2 entity);

    void onReward(b_2 entity);

    void onRewardedVideoAdPlayClicked(b_2 entity);
}
