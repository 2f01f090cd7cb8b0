/*
 * Full-screen activity that plays a reward video. start keeps the listener in a static field,
 * because only the ad travels in the Intent. onCreate reads the ad back and fails early through
 * the listener if the ad is missing or has no video URL. Otherwise it hands the ad and listener to
 * RewardVideoController. Each lifecycle callback is forwarded to that controller, and onDestroy
 * clears the static listener.
 */
package com.ss.union.game.sdk.ad.diy.reward.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.log.AdLog;
import com.ss.union.game.sdk.ad.diy.reward.show.AbsRewardAdShower;

public class DIYRewardVideoAdPortraitActivity extends Activity {

    private AdInfo ad;
    private AbsRewardVideoController controller;
    /**
     * Static, so it is shared by all instances. A second start before the first screen is
     * destroyed replaces it, and the first screen's onDestroy then clears it for both.
     */
    private static AbsRewardAdShower.ShowListener showListener;

    public static void start(Activity activity, AdInfo ad, AbsRewardAdShower.ShowListener listener) {
        showListener = listener;
        Intent intent = new Intent(activity, DIYRewardVideoAdPortraitActivity.class);
        // Read back in onCreate with getSerializableExtra and a cast to AdInfo.
        intent.putExtra("ad", ad);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed read or cast is caught and handled the same way as an absent ad.
        try {
            ad = (AdInfo) getIntent().getSerializableExtra("ad");
        } catch (Throwable e) {
            AdLog.log("DIYRewardVideoAdPortraitActivity get ad failure " + Log.getStackTraceString(e));
            ad = null;
        }
        if (ad == null) {
            AdLog.log("DIYRewardVideoAdPortraitActivity show ad failure, mAd = null");
            if (showListener != null) {
                // Passes a null context and ad, so the receiver must supply its own. Both early
                // failures use the same code and differ only in message.
                showListener.onShowFail(null, null, -99989, "empty ad data");
            }
            finish();
            return;
        }
        if (TextUtils.isEmpty(ad.getVideoUrl())) {
            AdLog.log("DIYRewardVideoAdPortraitActivity show ad failure, mAd.VideoUrl = null");
            if (showListener != null) {
                showListener.onShowFail(null, null, -99989, "video url is empty");
            }
            finish();
            return;
        }
        // The controller gets the static listener as it stands now. A later replacement of the
        // field does not reach it.
        controller = new RewardVideoController(this, ad, showListener);
        controller.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The controller is null after an early failure in onCreate, so each lifecycle forward
        // checks it.
        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (controller != null) {
            controller.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
        // Clears the listener after the controller is torn down, so the static field no longer
        // holds the listener or the shower it calls into.
        showListener = null;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled while the reward ad is shown.
    }
}
