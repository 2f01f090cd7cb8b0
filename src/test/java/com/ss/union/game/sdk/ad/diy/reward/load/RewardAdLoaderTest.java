/*
 * Runs the reward loader against a local HTTP ad server. It checks both the game's listener calls
 * and the analytics events for a success, a server-side failure and an unreachable server.
 */
package com.ss.union.game.sdk.ad.diy.reward.load;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ss.union.game.sdk.AdHost;
import com.ss.union.game.sdk.ad.diy.loader.AdLoader;
import com.ss.union.game.sdk.ad.diy.model.AdContext;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdLoaderTest {

    private final AdHost.Recorder recorder = new AdHost.Recorder();
    private RewardAdLoader loader;
    private HttpServer server;

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.init(game);
        loader = new RewardAdLoader(new AdContext(game));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loadsTheServedAdsInTurn() throws Exception {
        // The server hands out the array's ads in turn, so the second load gets 2.mp4.
        server = AdHost.startAdServer("[{\"video_url\": \"https://ads.example.com/1.mp4\"}, {\"video_url\": \"https://ads.example.com/2.mp4\"}]");

        loader.load(recorder);
        // The load finishes asynchronously, so the main looper is idled until both onLoadStart and
        // the outcome are recorded before loading again.
        AdHost.idleUntil(() -> recorder.events.size() == 2);
        loader.load(recorder);
        AdHost.idleUntil(() -> recorder.events.size() == 4);

        assertEquals(asList("onLoadStart", "onLoadSuccess reward https://ads.example.com/1.mp4",
                "onLoadStart", "onLoadSuccess reward https://ads.example.com/2.mp4"), recorder.events);
        // Success events carry only ad_type, because the null code and message are left out of the
        // params.
        assertEquals(asList("load_start {\"ad_type\":\"reward\"}", "load_success {\"ad_type\":\"reward\"}",
                "load_start {\"ad_type\":\"reward\"}", "load_success {\"ad_type\":\"reward\"}"), AdHost.reports());
    }

    @Test
    public void passesTheServersFailureOnUnchanged() throws Exception {
        // An empty array makes the server answer code 40001 with "no ad", which must reach the
        // game and the report unchanged.
        server = AdHost.startAdServer("[]");

        loader.load(recorder);
        AdHost.idleUntil(() -> recorder.events.size() == 2);

        assertEquals(asList("onLoadStart", "onLoadFail 40001 no ad"), recorder.events);
        assertEquals("load_fail {\"ad_type\":\"reward\",\"error_code\":40001,\"error_msg\":\"no ad\"}", AdHost.reports().get(1));
    }

    @Test
    public void failsWithTheSdkCodeWhenTheServerCantBeReached() throws Exception {
        // No server is started here, so connecting to the configured port is refused. The SDK's
        // own ERROR_REQUEST code is then reported with the exception message.
        loader.load(recorder);
        AdHost.idleUntil(() -> recorder.events.size() == 2);

        assertEquals("onLoadFail " + AdLoader.ERROR_REQUEST + " Connection refused", recorder.events.get(1));
        assertEquals("load_fail {\"ad_type\":\"reward\",\"error_code\":" + AdLoader.ERROR_REQUEST
                + ",\"error_msg\":\"Connection refused\"}", AdHost.reports().get(1));
    }
}
