/*
 * Walks a game through one reward ad end to end. The game sets up the SDK, layers a server config
 * over the local one, loads an ad and shows it from onLoadSuccess, printing each callback. The
 * host then waits for the ad screen the SDK started and launches it. It fires the video's prepared
 * and completion listeners and taps close, so the show prints onShowStart, onRewardVerify and
 * onClose in that order.
 */
package com.ss.union.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ss.union.game.sdk.AdHost;
import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.ad.diy.model.AdInfo;
import com.ss.union.game.sdk.ad.diy.reward.load.AbsRewardAdLoader;
import com.ss.union.game.sdk.ad.diy.reward.load.RewardAdLoader;
import com.ss.union.game.sdk.ad.diy.reward.show.AbsRewardAdShower;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdPortraitActivity;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import adserver.AdServer;

/**
 * The README's example, runnable: {@code mvn -B test -Dtest=RewardAdExample}. The stand-in ad
 * server serves stubs/ads.json, the game is a plain Activity, and Robolectric plays the host:
 * it launches the ad screen, prepares and completes the video and taps close.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdExample {

    @Test
    public void run() throws Exception {
        // The server must be up on lg_diy_ad_url's port before load, and stopping it in finally
        // frees the port for the other tests.
        HttpServer server = AdServer.start(AdHost.AD_SERVER_PORT, "stubs/ads.json");
        try {
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The game's part
            ResourceUtils.init(activity);
            // With debug on, the SDK's AdLog lines reach Logcat, which helps follow the run.
            LogUtils.isDebug = true;
            // Only lg_rit_reward is given, so the other slots keep their local values and the
            // printed slot is rit_from_server, the first of the list.
            LGOptAdConfigManager.getInstance().parse(new JSONObject(
                    "{\"ad_config\": {\"ad_rit_config\": {\"lg_rit_reward\": [\"rit_from_server\"]}}}"));
            System.out.println("reward slot: " + LGOptAdConfigManager.getInstance().getAvailableNormalRitReward());
            // The anonymous listener shows the callbacks a game implements; onLoadStart comes
            // first, then one of success or failure.
            new RewardAdLoader(new AdContext(activity)).load(new AbsRewardAdLoader.LoadListener() {
                @Override
                public void onLoadStart(AdContext context) {
                    System.out.println("onLoadStart");
                }

                @Override
                public void onLoadSuccess(AdContext context, AbsRewardAdShower shower) {
                    System.out.println("onLoadSuccess " + shower.getAd().getVideoUrl());
                    // show is called on the shower the load produced and starts the ad screen from
                    // the game's Activity.
                    shower.show(new AbsRewardAdShower.ShowListener() {
                        @Override
                        public void onShowStart(AdContext context, AdInfo ad) {
                            System.out.println("onShowStart");
                        }

                        @Override
                        public void onShowFail(AdContext context, AdInfo ad, int errorCode, String errorMsg) {
                            System.out.println("onShowFail " + errorCode + " " + errorMsg);
                        }

                        @Override
                        public void onFeedback(AdContext context, AdInfo ad, String message) {
                            System.out.println("onFeedback " + message);
                        }

                        @Override
                        public void onClick(AdContext context, AdInfo ad) {
                            System.out.println("onClick");
                        }

                        @Override
                        public void onClose(AdContext context, AdInfo ad) {
                            System.out.println("onClose");
                        }

                        @Override
                        public void onRewardVerify(AdContext context, AdInfo ad) {
                            // This is the one callback where a game grants the reward; it follows
                            // completion, not skip or close.
                            System.out.println("onRewardVerify: give the player the reward");
                        }

                        @Override
                        public void onSkip(AdContext context, AdInfo ad) {
                            System.out.println("onSkip");
                        }
                    });
                }

                @Override
                public void onLoadFail(AdContext context, int errorCode, String errorMsg) {
                    System.out.println("onLoadFail " + errorCode + " " + errorMsg);
                }
            });

            // The host's part
            AdHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The wait above returns once the SDK has queued its Intent; launching it builds the
            // ad screen, which plays the ad's URL.
            DIYRewardVideoAdPortraitActivity screen = AdHost.launchAdScreen(activity);
            ShadowVideoView video = AdHost.video(screen);
            video.getOnPreparedListener().onPrepared(null);
            video.getOnCompletionListener().onCompletion(null);
            // Close is tapped last, after completion has made it visible; it sends onClose and
            // finishes the ad screen.
            screen.findViewById(R.id.lg_reward_close).performClick();
            AdHost.idleUntil(() -> true);
        } finally {
            server.stop(0);
        }
    }
}
