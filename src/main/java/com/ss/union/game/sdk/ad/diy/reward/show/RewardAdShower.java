package com.ss.union.game.sdk.ad.diy.reward.show;

import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdPortraitActivity;

public class RewardAdShower extends AbsRewardAdShower {

    public RewardAdShower(AdContext context, AdInfo ad) {
        super(context, ad);
    }

    @Override
    protected void doShow(AdContext context, AdInfo ad) {
        // Each activity event is routed into the base class, which adds reporting and posts back
        // to the main thread. The context the activity passes is ignored; the base class uses its
        // own stored context. A failure passes this shower's own ad, as the activity has none then.
        DIYRewardVideoAdPortraitActivity.start(context.activity, ad, new ShowListener() {
            @Override
            public void onShowStart(AdContext context, AdInfo ad) {
                // The activity's show start maps to onShowSuccess, which reports a show success.
                onShowSuccess(ad);
            }

            @Override
            public void onShowFail(AdContext context, AdInfo ad, int errorCode, String errorMsg) {
                RewardAdShower.this.onShowFail(getAd(), errorCode, errorMsg);
            }

            @Override
            public void onClick(AdContext context, AdInfo ad) {
                RewardAdShower.this.onClick(ad);
            }

            @Override
            public void onClose(AdContext context, AdInfo ad) {
                RewardAdShower.this.onClose(ad);
            }

            @Override
            public void onRewardVerify(AdContext context, AdInfo ad) {
                RewardAdShower.this.onRewardVerify(ad);
            }

            @Override
            public void onSkip(AdContext context, AdInfo ad) {
                RewardAdShower.this.onSkip(ad);
            }

            @Override
            public void onFeedback(AdContext context, AdInfo ad, String message) {
                RewardAdShower.this.onFeedback(ad, message);
            }
        });
    }
}
