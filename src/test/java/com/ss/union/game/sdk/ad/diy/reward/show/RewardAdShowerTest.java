/*
 * Loads one ad, shows it and plays the ad screen's part by firing the VideoView's listeners and
 * clicking its views. It then checks the listener calls, the screen's end state and the reports.
 * Robolectric plays no real video, so preparation, completion and errors are triggered by hand
 * with a null player.
 */
package com.ss.union.game.sdk.ad.diy.reward.show;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.AdHost;
import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdPortraitActivity;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class RewardAdShowerTest {

    private static final String AD = "[{\"video_url\": \"https://ads.example.com/1.mp4\"}]";
    private static final String REWARD = "{\"ad_type\":\"reward\"}";

    private final AdHost.Recorder recorder = new AdHost.Recorder();
    private Activity game;
    private HttpServer server;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.init(game);
    }

    @After
    public void tearDown() {
        // Each test starts the server through show, so it is always set here.
        server.stop(0);
    }

    private DIYRewardVideoAdPortraitActivity show(String ads) throws Exception {
        server = AdHost.startAdServer(ads);
        // loadAd clears the load events and logs, so the assertions below see only what the show
        // step produces.
        AdHost.loadAd(game, recorder).show(recorder);
        return AdHost.launchAdScreen(game);
    }

    @Test
    public void showsTheAdAndEarnsTheReward() throws Exception {
        DIYRewardVideoAdPortraitActivity screen = show(AD);
        ShadowVideoView video = AdHost.video(screen);
        // The screen plays the URL taken from the served ad.
        assertEquals("https://ads.example.com/1.mp4", video.getVideoPath());

        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        screen.findViewById(R.id.lg_reward_close).performClick();
        // A condition that is already true idles the main looper once, running anything the clicks
        // posted.
        AdHost.idleUntil(() -> true);

        assertEquals(asList("onShowStart", "onRewardVerify", "onClose"), recorder.events);
        // Close finishes the ad screen right after onClose.
        assertTrue(screen.isFinishing());
        assertEquals(asList("show_success " + REWARD, "reward_verify " + REWARD, "close " + REWARD),
                AdHost.reports());
    }

    @Test
    public void skipsClicksAndTakesFeedback() throws Exception {
        DIYRewardVideoAdPortraitActivity screen = show(AD);
        ShadowVideoView video = AdHost.video(screen);

        video.getOnPreparedListener().onPrepared(null);
        screen.findViewById(R.id.lg_reward_video).performClick();
        screen.findViewById(R.id.lg_reward_feedback).performClick();
        // Picks the second reason in the test resources, whose text is "Not interested".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.findViewById(R.id.lg_reward_skip).performClick();
        AdHost.idleUntil(() -> true);

        // Clicks and feedback reach the listener but send no analytics event; only show_success
        // and skip are reported.
        assertEquals(asList("onShowStart", "onClick", "onFeedback Not interested", "onSkip"), recorder.events);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, screen.findViewById(R.id.lg_reward_skip).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lg_reward_close).getVisibility());
        assertEquals(asList("show_success " + REWARD, "skip " + REWARD), AdHost.reports());
    }

    @Test
    public void failsOnAnEmptyVideoUrl() throws Exception {
        // An ad served with an empty video_url loads but fails at show time with -99989, and the
        // screen finishes with no other callback.
        DIYRewardVideoAdPortraitActivity screen = show("[{\"video_url\": \"\"}]");
        AdHost.idleUntil(() -> true);

        assertEquals(asList("onShowFail -99989 video url is empty"), recorder.events);
        assertTrue(screen.isFinishing());
        assertEquals(asList("show_fail {\"ad_type\":\"reward\",\"error_code\":-99989,\"error_msg\":\"video url is empty\"}"), AdHost.reports());
    }

    @Test
    public void failsOnAPlaybackError() throws Exception {
        DIYRewardVideoAdPortraitActivity screen = show(AD);

        // The error's what value, 1, becomes the error code, and extra, -1004, goes into the
        // message.
        AdHost.video(screen).getOnErrorListener().onError(null, 1, -1004);
        AdHost.idleUntil(() -> true);

        assertEquals(asList("onShowFail 1 video play error, extra = -1004"), recorder.events);
        assertTrue(screen.isFinishing());
        assertEquals(asList("show_fail {\"ad_type\":\"reward\",\"error_code\":1,\"error_msg\":\"video play error, extra = -1004\"}"),
                AdHost.reports());
    }
}
