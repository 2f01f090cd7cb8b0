/*
 * Fetches ad data through AdLoader, tags a successful result as "reward", wraps it in a
 * RewardAdShower and passes it to the base success path. On failure the code and message are
 * forwarded unchanged to onLoadFail.
 */
package com.ss.union.game.sdk.ad.diy.reward.load;

import com.ss.union.game.sdk.ad.diy.loader.AdLoader;
import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;

public class RewardAdLoader extends AbsRewardAdLoader {

    public RewardAdLoader(AdContext context) {
        super(context);
    }

    @Override
    protected void doLoad(final AdContext context) {
        AdLoader.load(new AdLoader.LoaderCallback() {
            @Override
            public void onSuccess(AdInfo ad) {
                // The tag is set before the shower is built, so the ad reported on success and in
                // later show events carries the "reward" type.
                ad.setAdType("reward");
                onLoadSuccess(new RewardAdShower(context, ad));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                onLoadFail(errorCode, errorMsg);
            }
        });
    }
}
